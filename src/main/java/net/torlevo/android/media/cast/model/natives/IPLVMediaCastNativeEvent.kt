/*
 * Callback through which native code reports an event code and text.
 */
package net.torlevo.android.media.cast.model.natives

internal interface IPLVMediaCastNativeEvent {
    fun onNativeEvent(code: Int, extra: String)
}
