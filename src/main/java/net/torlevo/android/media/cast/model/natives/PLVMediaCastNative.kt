/*
 * Loads the native casting library on first access and registers itself as its event callback; the
 * external functions forward scanning, casting, playback, seek and volume calls to native code.
 */
package net.torlevo.android.media.cast.model.natives

internal object PLVMediaCastNative: IPLVMediaCastNativeEvent {

    /**
     * Starts as a no-op, so events arriving before a listener is assigned are lost.
     */
    var onNativeEventListener: (type: PLVMediaCastNativeEventType, extra: String) -> Unit = { _, _ -> }

    init {
        System.loadLibrary("plvmediacast")
        nInit(this)
    }

    override fun onNativeEvent(code: Int, extra: String) {
        // Codes with no matching event type are dropped.
        PLVMediaCastNativeEventType.match(code)?.let {
            onNativeEventListener.invoke(it, extra)
        }
    }

    private external fun nInit(listener: IPLVMediaCastNativeEvent)

    external suspend fun nScanDevices(timeoutSeconds: Long): Array<String>

    external fun nStartCast(deviceLocation: String, videoUrl: String): Int

    external suspend fun nGetTransportInfo(): String

    external fun nCastControlPlay(): Int

    external fun nCastControlPause(): Int

    external fun nStopCast(): Int

    external fun nSeek(targetSeconds: Long): Int

    external fun nGetCurrentPosition(): Long

    external fun nGetDuration(): Long

    external fun nSetVolume(targetVolume: Int): Int

    external fun nGetVolume(): Int

}
