/*
 * A static logging facade that Java can call through JvmStatic. Each level forwards to the
 * loggerImpl field, which is read on every call. The two-argument overloads pass a null throwable.
 * exception() logs any throwable at error level under a fixed tag.
 */
package net.torlevo.android.player.sdk.foundation.log

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object PLVMediaPlayerLogger {

    /**
     * JvmField exposes this as a plain public static field for Java. Assigning it changes where
     * all later calls go.
     */
    @JvmField
    var loggerImpl: AndroidLoggerImpl = AndroidLoggerImpl

    @JvmStatic
    fun debug(
        tag: String,
        s: String?,
        e: Throwable? = null,
    ) {
        loggerImpl.debug(tag, s, e)
    }

    @JvmStatic
    fun error(
        tag: String,
        s: String?,
        e: Throwable? = null,
    ) {
        loggerImpl.error(tag, s, e)
    }

    @JvmStatic
    fun exception(e: Throwable?) {
        // When e is null, the message ends in "null" and no stack trace is attached.
        error("PLVMediaPlayerLogger", "exception occur: ${e?.message}", e)
    }

    @JvmStatic
    fun info(
        tag: String,
        s: String?,
        e: Throwable? = null,
    ) {
        loggerImpl.info(tag, s, e)
    }

    @JvmStatic
    fun warn(
        tag: String,
        s: String?,
        e: Throwable? = null,
    ) {
        loggerImpl.warn(tag, s, e)
    }

    /**
     * Kotlin default arguments are invisible to Java without JvmOverloads, so these explicit
     * overloads let Java callers omit the throwable.
     */
    @JvmStatic
    fun debug(
        tag: String,
        s: String?,
    ) {
        debug(tag, s, null)
    }

    @JvmStatic
    fun error(
        tag: String,
        s: String?,
    ) {
        error(tag, s, null)
    }

    @JvmStatic
    fun info(
        tag: String,
        s: String?,
    ) {
        info(tag, s, null)
    }

    @JvmStatic
    fun warn(
        tag: String,
        s: String?,
    ) {
        warn(tag, s, null)
    }
}

/** The player kit's logger. */
val logger: PLVMediaPlayerLogger
    get() = PLVMediaPlayerLogger
