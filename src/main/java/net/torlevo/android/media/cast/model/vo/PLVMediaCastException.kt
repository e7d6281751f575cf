/*
 * Builds cast failures, each with a fixed negative code for its kind: -1 device not found, -2
 * start, -3 control, -4 stop. The constructor is private, so instances come only from these
 * factories.
 */
package net.torlevo.android.media.cast.model.vo

class PLVMediaCastException private constructor(val code: Int, message: String,cause:Throwable? = null) : RuntimeException(message, cause) {
    companion object {
        /**
         * Device lookup failures take no internal code, only an optional message and cause.
         */
        fun failDeviceNotFound(message: String = "Device not found", e: Throwable? = null): PLVMediaCastException {
            return PLVMediaCastException(-1, message, e)
        }

        /**
         * The passed code only fills the default message; the exception's own code stays -2, so an
         * explicit message leaves it out.
         */
        fun failStartCast(
            code: Int,
            message: String = "Fail to start cast, internal error: $code",
            e: Throwable? = null
        ): PLVMediaCastException {
            return PLVMediaCastException(-2, message, e)
        }

        fun failCastControl(
            code: Int,
            message: String = "Fail to cast control, internal error: $code",
            e: Throwable? = null
        ): PLVMediaCastException {
            return PLVMediaCastException(-3, message, e)
        }

        fun failStopCast(
            code: Int,
            message: String = "Fail to stop cast, internal error: $code",
            e: Throwable? = null
        ): PLVMediaCastException {
            return PLVMediaCastException(-4, message, e)
        }
    }
}
