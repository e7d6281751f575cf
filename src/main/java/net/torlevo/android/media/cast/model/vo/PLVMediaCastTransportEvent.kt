/*
 * Nested transport event holder; every level is nullable, so each one needs a check before reading
 * transport_state.
 */
package net.torlevo.android.media.cast.model.vo

data class PLVMediaCastTransportEvent(val AVTransport: AVTransportEvent?) {
    data class AVTransportEvent(val TransportState: TransportStateVO?) {
        data class TransportStateVO(val sid: String?, val transport_state: String?)
    }
}
