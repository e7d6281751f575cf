/*
 * Maps native event codes to types; match returns null for any code not listed.
 */
package net.torlevo.android.media.cast.model.natives

internal enum class PLVMediaCastNativeEventType(val code: Int) {

    MEDIA_CAST_TRANSPORT_EVENT(1),
    SCAN_DEVICE_RESPONSE(2);

    companion object {
        fun match(code: Int): PLVMediaCastNativeEventType? {
            return values().firstOrNull { it.code == code }
        }
    }

}
