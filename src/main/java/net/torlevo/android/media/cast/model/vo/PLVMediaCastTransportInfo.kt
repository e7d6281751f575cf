/*
 * Holds transport state, status and speed as raw nullable strings, not interpreted here.
 */
package net.torlevo.android.media.cast.model.vo

data class PLVMediaCastTransportInfo(
    val current_transport_state: String?,
    val current_transport_status: String?,
    val current_speed: String?
)
