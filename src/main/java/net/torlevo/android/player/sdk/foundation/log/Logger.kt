package net.torlevo.android.player.sdk.foundation.log

/**
 * Message and throwable may both be null; the throwable defaults to null when omitted.
 */
interface Logger {
    fun debug(
        tag: String,
        s: String?,
        e: Throwable? = null,
    )

    fun error(
        tag: String,
        s: String?,
        e: Throwable? = null,
    )

    fun info(
        tag: String,
        s: String?,
        e: Throwable? = null,
    )

    fun warn(
        tag: String,
        s: String?,
        e: Throwable? = null,
    )
}

/** The player kit's logger, in the call form of the data helpers. */
fun getLogger(): PLVMediaPlayerLogger = PLVMediaPlayerLogger
