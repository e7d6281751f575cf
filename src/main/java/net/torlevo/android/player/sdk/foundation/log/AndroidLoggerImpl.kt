/*
 * Implements Logger by passing each level straight to android.util.Log with the same tag, message
 * and throwable, without filtering or formatting.
 */
package net.torlevo.android.player.sdk.foundation.log

import android.util.Log

object AndroidLoggerImpl : Logger {
    override fun debug(tag: String, s: String?, e: Throwable?) {
        Log.d(tag, s, e)
    }

    override fun error(tag: String, s: String?, e: Throwable?) {
        Log.e(tag, s, e)
    }

    override fun info(tag: String, s: String?, e: Throwable?) {
        Log.i(tag, s, e)
    }

    override fun warn(tag: String, s: String?, e: Throwable?) {
        Log.w(tag, s, e)
    }
}
