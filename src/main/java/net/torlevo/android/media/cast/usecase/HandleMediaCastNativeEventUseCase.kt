/*
 * Routes events from the native cast layer into the repository's listener registry, registering
 * onNativeEvent as the native listener during construction. Each event type goes to its own
 * decoder, which writes registry values. Scanned devices are added to the device list once each.
 * Transport events set the play state, and a STOPPED event also checks for completion and then
 * calls onRemoteStopped.
 */
package net.torlevo.android.media.cast.usecase

import android.util.Log
import net.torlevo.android.common.libs.encdec.decodeFromJson
import net.torlevo.android.common.libs.lang.Duration
import net.torlevo.android.media.cast.model.PLVMediaCastRepo
import net.torlevo.android.media.cast.model.natives.PLVMediaCastNative
import net.torlevo.android.media.cast.model.natives.PLVMediaCastNativeEventType
import net.torlevo.android.media.cast.model.vo.PLVMediaCastDevice
import net.torlevo.android.media.cast.model.vo.PLVMediaCastPlayState
import net.torlevo.android.media.cast.model.vo.PLVMediaCastTransportEvent

internal class HandleMediaCastNativeEventUseCase(
    native: PLVMediaCastNative,
    private val repo: PLVMediaCastRepo,
) {
    init {
        // Registration happens in init, so events can be delivered as soon as construction
        // finishes, with no separate start call.
        native.onNativeEventListener = ::onNativeEvent
    }

    /**
     * Called after a STOPPED transport event, once play state and any completion value are
     * written; null means nobody is notified.
     */
    var onRemoteStopped: (() -> Unit)? = null

    fun onNativeEvent(what: PLVMediaCastNativeEventType, extra: String) {
        when (what) {
            PLVMediaCastNativeEventType.SCAN_DEVICE_RESPONSE -> onDeviceScanned(extra)
            PLVMediaCastNativeEventType.MEDIA_CAST_TRANSPORT_EVENT -> onTransportEvent(extra)
            else -> logRawEvent(what, extra)
        }
    }

    private fun logRawEvent(what: PLVMediaCastNativeEventType, extra: String) {
        Log.i(
            "PLVMediaCast",
            "onMediaCastNativeEvent, what: ${what.code}, extra: $extra",
        )
    }

    private fun onDeviceScanned(extra: String) {
        // A null list counts as empty, so the first scanned device starts a new list.
        val curList = repo.listenerRegistry.devices.value ?: listOf()
        // A null decode result ends the call with nothing changed.
        val device = decodeFromJson<PLVMediaCastDevice>(extra) ?: return
        // Duplicates are found with the device's equality, so a device reported on every scan is
        // published once.
        if (curList.contains(device)) {
            return
        }
        // A new list is assigned rather than mutating the stored one.
        repo.listenerRegistry.devices.value = curList.toMutableList().apply {
            add(device)
        }.toList()
        // Set only for newly added devices, after the list already contains them.
        repo.listenerRegistry.onDeviceScanned.value = device
    }

    private fun onTransportEvent(extra: String) {
        Log.i("PLVMediaCast", "onTransportEvent, $extra")
        val event = decodeFromJson<PLVMediaCastTransportEvent>(extra) ?: return
        // A missing level of nesting gives null, which, like any other string, matches no branch,
        // so the play state stays unchanged.
        val state = event.AVTransport?.TransportState?.transport_state
        when (state) {
            "PLAYING" -> {
                repo.listenerRegistry.playState.value = PLVMediaCastPlayState.PLAYING
            }
            "PAUSED_PLAYBACK" -> {
                repo.listenerRegistry.playState.value = PLVMediaCastPlayState.PAUSED
            }
            "STOPPED" -> {
                repo.listenerRegistry.playState.value = PLVMediaCastPlayState.STOPPED
                // A missing position or duration counts as zero. Example: duration 120 s, position
                // 120 s sets onPlayCompleted to 120 s; position 95 s only sets STOPPED.
                val curPosition = repo.listenerRegistry.currentPosition.value ?: Duration.seconds(0)
                val duration = repo.listenerRegistry.duration.value ?: Duration.seconds(0)
                // Counts as completed only when a known duration has been reached; an unknown
                // duration (0) means a stop before anything was played through.
                if (duration > Duration.seconds(0) && curPosition >= duration) {
                    repo.listenerRegistry.onPlayCompleted.value = curPosition
                }
                // Runs on every STOPPED event, whether or not playback completed.
                onRemoteStopped?.invoke()
            }
        }
    }
}
