/*
 * Turns raw IjkMediaPlayer events from the event registry into values on the state registry that
 * observers read. The constructor wires all observers at once. Event callbacks write the playing
 * and player states, the buffering flag, rotation, audio format, buffer percent and video size. A
 * main-thread coroutine polls position and duration every 500 ms. Control calls such as start,
 * pause and setDataSource only write the matching state and never drive internalPlayer, and
 * destroy resets the states and cancels the polling coroutine.
 */
package net.torlevo.android.player.core.ijk.listener

import android.graphics.Bitmap
import android.graphics.Rect

import com.easefun.polyv.mediasdk.player.IjkMediaPlayer

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.config.PLVMediaPlayerConfigStorage
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerPlayingState
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel
import net.torlevo.android.player.sdk.foundation.log.logger

/**
 * Description: 将播放器事件转换为状态，写入自己的listenerRegistry中
 */
class PLVMediaPlayerIjkStateListenerAdapter(
    private val internalPlayer: IjkMediaPlayer,
    private val configStorage: PLVMediaPlayerConfigStorage,
    override val eventListenerRegistry: PLVMediaPlayerEventListenerRegistry,
    override val stateListenerRegistry: PLVMediaPlayerStateListenerRegistry,
) : IPLVMediaPlayerCore {

    /**
     * SupervisorJob keeps one failing child from cancelling the whole scope, and the handler logs
     * such exceptions. Dispatchers.Main makes the polling loop write state values on the main
     * thread.
     */
    private val scope = CoroutineScope(SupervisorJob()
            + Dispatchers.Main
            + CoroutineExceptionHandler { _, exception ->
        logger.exception(exception)
    })

    /**
     * These run once, during construction, so every observer is attached before any caller can use
     * the adapter.
     */
    init {
        observeMediaPlayingState()
        observeMediaProgress()
        observeMediaBuffering()
        observeVideoSize()
    }

    //region 监听状态变化
    private fun observeMediaPlayingState() {
        eventListenerRegistry.onPrepared.observe {
            stateListenerRegistry.playerState.value = PLVMediaPlayerState.STATE_PREPARED
        }
        eventListenerRegistry.onInfo.observe {
            // First video frame rendered! (3: video rendering start, 10002: audio rendering start)
            if (it.what == 3
                || it.what == 10002
            ) {
                // Options are stored as strings, and only the exact value "1" counts as enabled.
                // getOrDefault supplies the option's default when none was set.
                val startOnPrepared =
                    configStorage.allOptionStorage.getOrDefault(PLVMediaPlayerOptionEnum.START_ON_PREPARED).value == "1"
                val renderOnPrepared =
                    configStorage.allOptionStorage.getOrDefault(PLVMediaPlayerOptionEnum.RENDER_ON_PREPARED).value == "1"
                // Example: START_ON_PREPARED "0" with RENDER_ON_PREPARED "1" means the first frame
                // is shown but playback is held, so the state becomes paused. Every other
                // combination reports playing.
                if (startOnPrepared == false && renderOnPrepared == true) {
                    stateListenerRegistry.playingState.value = PLVMediaPlayerPlayingState.PAUSING
                    stateListenerRegistry.playerState.value = PLVMediaPlayerState.STATE_PAUSED
                } else {
                    stateListenerRegistry.playingState.value = PLVMediaPlayerPlayingState.PLAYING
                    stateListenerRegistry.playerState.value = PLVMediaPlayerState.STATE_PLAYING
                }
            }
            // buffering start
            if (it.what == 701) {
                // isBuffering() is called as a function to reach its state holder, unlike the
                // other registry members written here.
                stateListenerRegistry.isBuffering().value = true
            }
            // buffering end
            if (it.what == 702) {
                stateListenerRegistry.isBuffering().value = false
            }
            // rotate changed
            if (it.what == 10001) {
                // The event's extra value is stored as it arrives, with no conversion.
                stateListenerRegistry.videoRotation.value = it.extra
            }
        }
        // Both completion and error also set the playing state to PAUSING, so observers of
        // playingState alone see playback as stopped.
        eventListenerRegistry.onCompleted.observe {
            stateListenerRegistry.playingState.value = PLVMediaPlayerPlayingState.PAUSING
            stateListenerRegistry.playerState.value = PLVMediaPlayerState.STATE_COMPLETED
        }
        eventListenerRegistry.onError.observe {
            stateListenerRegistry.playingState.value = PLVMediaPlayerPlayingState.PAUSING
            stateListenerRegistry.playerState.value = PLVMediaPlayerState.STATE_ERROR
        }
        eventListenerRegistry.onAudioBitDepth.observe {
            stateListenerRegistry.audioBitDepth.value = it
        }
        eventListenerRegistry.onAudioChannels.observe {
            stateListenerRegistry.audioChannels.value = it
        }
        eventListenerRegistry.onAudioSampleRate.observe {
            stateListenerRegistry.audioSampleRate.value = it
        }
    }

    private fun observeMediaProgress() {
        // The loop runs until the scope is cancelled in destroy. Observers therefore get position
        // and duration updates at most about twice a second, read straight from internalPlayer.
        scope.launch {
            while (isActive) {
                stateListenerRegistry.progressState.value = internalPlayer.currentPosition
                stateListenerRegistry.durationState.value = internalPlayer.duration
                delay(500)
            }
        }
    }

    private fun observeMediaBuffering() {
        eventListenerRegistry.onBuffering.observe {
            // The percent is copied unchanged from the buffering event.
            stateListenerRegistry.bufferPercent.value = it.percent
        }
    }

    private fun observeVideoSize() {
        eventListenerRegistry.onVideoSizeChangedEvent.observe {
            // The Rect spans from the origin to the reported size. For example, a 1280×720 event
            // gives Rect(0, 0, 1280, 720).
            stateListenerRegistry.videoSize.value = Rect(0, 0, it.width, it.height)
        }
    }
    //endregion

    override fun destroy() {
        // The states are reset before the scope is cancelled. Cancelling stops the polling loop,
        // so no progress or duration writes follow destroy.
        stateListenerRegistry.playingState.value = PLVMediaPlayerPlayingState.PAUSING
        stateListenerRegistry.playerState.value = PLVMediaPlayerState.STATE_IDLE
        stateListenerRegistry.isBuffering().value = false
        scope.cancel("destroy")
    }

    override val trackInfo: List<PLVMediaTrackInfo> get() {
        return emptyList()
    }

    override fun identifier(): String {
        // A fixed name that identifies this core implementation.
        return "PLVMediaPlayerCoreIjkImpl"
    }

    override fun pause() {
        // Mirrors the pair written when render-on-prepared holds playback, so both paths leave
        // observers in the same state.
        stateListenerRegistry.playingState.value = PLVMediaPlayerPlayingState.PAUSING
        stateListenerRegistry.playerState.value = PLVMediaPlayerState.STATE_PAUSED
    }

    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        // Like setSpeed and setVolume, this only publishes the value to the state registry.
        stateListenerRegistry.aspectRatio.value = aspectRatio
    }

    override fun setDataSource(dataSource: PLVMediaDataSource) {
        // Only the state changes here; the data source argument is not read. The move to
        // STATE_PREPARED comes later, from the onPrepared observer.
        stateListenerRegistry.playerState.value = PLVMediaPlayerState.STATE_PREPARING
    }

    override fun setSpeed(speed: Float) {
        stateListenerRegistry.speed.value = speed
    }

    override fun setVolume(volume: Int) {
        stateListenerRegistry.volume.value = volume
    }

    override fun start() {
        // Sets the same playing pair that the first-frame callback sets when auto-start applies.
        stateListenerRegistry.playingState.value = PLVMediaPlayerPlayingState.PLAYING
        stateListenerRegistry.playerState.value = PLVMediaPlayerState.STATE_PLAYING
    }

    //以下为大部分没用的API
    //---

    override val currentPosition: Long get() {
        return 0
    }

    override val startTraceContent: String? get() {
        return null
    }

    override val trafficStatisticByteCount: Long get() {
        return 0
    }

    override fun screenShot(): Bitmap? {
        return null
    }

    override fun seek(position: Long) {
    }

    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {
    }

    override fun setLoopCount(loopCount: Int) {
    }

    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {
    }

    override fun setRenderView(view: IPLVMediaPlayerRenderView?) {
    }
    //---

    override fun clearPlayerOption() {
    }
}
