/*
 * One handler on the main looper, created on first use, queues blocks for the main thread.
 */
package net.torlevo.android.common.libs.lang.concurrent

import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Posts [block] to the main thread; it runs later, even when called on the main thread.
 */
fun postToMainThread(block: () -> Unit) {
    mainHandler.post(block)
}
