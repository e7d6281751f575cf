/*
 * Keeps the repository's position, duration, volume and play state in step with the remote device
 * by polling the native layer once a second. Each tick launches a coroutine on the cast scope that
 * runs the four update methods in order, skipping them while the play state is STOPPED. Each
 * update method can also take a value from its caller, which skips the native query. onDestroy
 * cancels the timer.
 */
package net.torlevo.android.media.cast.usecase

import kotlin.concurrent.timer
import kotlinx.coroutines.launch
import net.torlevo.android.common.libs.encdec.decodeFromJson
import net.torlevo.android.common.libs.lang.di.LifecycleAwareDependComponent
import net.torlevo.android.common.libs.lang.Duration
import net.torlevo.android.media.cast.model.PLVMediaCastRepo
import net.torlevo.android.media.cast.model.coroutine.PLVMediaCastCoroutineScope
import net.torlevo.android.media.cast.model.natives.PLVMediaCastNative
import net.torlevo.android.media.cast.model.vo.PLVMediaCastPlayState
import net.torlevo.android.media.cast.model.vo.PLVMediaCastTransportInfo

internal class UpdateMediaCastStateUseCase(
    private val native: PLVMediaCastNative,
    private val coroutineScope: PLVMediaCastCoroutineScope,
    private val repo: PLVMediaCastRepo,
) : LifecycleAwareDependComponent {
    /**
     * The timer starts on construction with no delay and launches one coroutine per tick; ticks
     * keep firing while STOPPED, until the scope that built this use case is destroyed. Its
     * thread is a daemon, so it does not keep the process alive.
     */
    private val pollTimer =
        // Poll the remote state every second unless playback is stopped
        timer(
            name = "PLVMediaCast-UpdateMediaCastState",
            daemon = true,
            initialDelay = 0L,
            period = 1000L,
        ) {
            coroutineScope.launch {
                // Polling cannot leave STOPPED by itself, because updateTransportInfo is skipped
                // too; another writer of play state, such as a transport event, must change it
                // first.
                if (repo.listenerRegistry.playState.value == PLVMediaCastPlayState.STOPPED) return@launch

                // Ticks do not wait for earlier coroutines, so a slow native call can overlap the
                // next tick's updates.
                updateCurrentPosition()
                updateDuration()
                updateVolume()
                updateTransportInfo()
            }
        }

    override fun onDestroy() {
        // Only future ticks stop; coroutines already launched keep running.
        pollTimer.cancel()
    }

    suspend fun updateCurrentPosition(position: Long? = null) {
        // A negative value, from the native call or a caller, is treated as unavailable and keeps
        // the last position. Example: 42 is stored as Duration.seconds(42).
        val value = position ?: native.nGetCurrentPosition()
        if (value < 0) {
            return
        }
        repo.listenerRegistry.currentPosition.value = Duration.seconds(value)
    }

    suspend fun updateDuration(duration: Long? = null) {
        // A stored zero duration means the STOPPED completion check never fires.
        val value = duration ?: native.nGetDuration()
        if (value < 0) {
            return
        }
        repo.listenerRegistry.duration.value = Duration.seconds(value)
    }

    suspend fun updateTransportInfo(transportInfoStr: String? = null) {
        val transportInfo = transportInfoStr ?: native.nGetTransportInfo()
        // A blank string from either source means there is no information to apply.
        if (transportInfo.isBlank()) {
            return
        }
        val info = decodeFromJson<PLVMediaCastTransportInfo>(transportInfo)
        // A string that fails to decode gives null, which matches no branch and leaves play state
        // unchanged.
        when (info?.current_transport_state) {
            "PLAYING" -> {
                repo.listenerRegistry.playState.value = PLVMediaCastPlayState.PLAYING
            }

            "PAUSED_PLAYBACK" -> {
                repo.listenerRegistry.playState.value = PLVMediaCastPlayState.PAUSED
            }

            "STOPPED" -> {
                repo.listenerRegistry.playState.value = PLVMediaCastPlayState.STOPPED
            }
        }
    }

    suspend fun updateVolume(volume: Int? = null) {
        // Zero is a valid volume and is stored; only negative values are dropped.
        val value = volume ?: native.nGetVolume()
        if (value < 0) {
            return
        }
        repo.listenerRegistry.volume.value = value
    }
}
