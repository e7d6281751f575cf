/*
 * Schedules callbacks onto the Android main thread or onto a coroutine dispatcher, optionally
 * after a delay, by launching coroutines in GlobalScope. Every function returns at once. The
 * runnable runs later, except in runOnMainThread, which runs it inline when the caller is already
 * on the main thread. All worker overloads funnel into the three-parameter postToWorkerThread,
 * which waits first and then switches to the chosen dispatcher. The launched jobs are not tied to
 * any lifecycle, and nothing here cancels them.
 */
package net.torlevo.android.player.sdk.foundation.lang

import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 推送任务程序回主线程
 *
 * 此接口是异步接口，调用后任务会被推送到主线程异步执行，接口调用返回时任务不一定执行完成
 */
fun postToMainThread(runnable: () -> Unit) {
    // Dispatchers.Main queues the block even when called from the main thread, so runnable runs
    // after the current message finishes.
    GlobalScope.launch(Dispatchers.Main) {
        runnable.invoke()
    }
}

/**
 * 在主线程中执行一段任务程序，如果当前线程是主线程则直接执行，否则会通过[postToMainThread]推送到主线程

 * @param runnable 任务程序
 */
fun runOnMainThread(runnable: () -> Unit) {
    // From a background thread this returns before runnable has run, because the work is only
    // posted.
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        runnable.invoke()
    } else {
        postToMainThread(runnable)
    }
}

/**
 * 推送任务
 *
 * 此接口一般用于延时执行任务，调用后任务会被延时指定时间后同步推送到主线程执行，接口调用返回时任务不一定执行完成
 *
 * @param delay 延迟时间
 * @param runnable 任务程序
 */
fun postToMainThread(
    delay: Duration,
    runnable: () -> Unit,
) {
    // With no dispatcher given, the wait is suspended on Dispatchers.Default, so no thread is
    // blocked while it counts down.
    GlobalScope.launch {
        delay(delay.toMillis())
        withContext(Dispatchers.Main) {
            runnable.invoke()
        }
    }
}

/**
 * 推送任务程序到工作线程，使用默认调度
 *
 * 此接口是异步接口，调用后任务会被推送到工作线程异步执行，接口调用返回时任务不一定执行完成
 *
 * @param runnable 任务程序
 */
fun postToWorkerThread(runnable: () -> Unit) {
    // A zero delay makes the guard on the delay check skip waiting entirely.
    postToWorkerThread(Dispatchers.Default, Duration.millis(0), runnable)
}

/**
 * 推送任务程序到工作线程
 *
 * 此接口是异步接口，调用后任务会被推送到工作线程异步执行，接口调用返回时任务不一定执行完成
 *
 * @param dispatcher 工作线程调度
 * @param runnable 任务程序
 */
fun postToWorkerThread(dispatcher: CoroutineDispatcher, runnable: () -> Unit) {
    postToWorkerThread(dispatcher, Duration.millis(0), runnable)
}

/**
 * 推送任务程序到工作线程
 *
 * 此接口一般用于延时执行任务，调用后任务会被延时指定时间同步推送到工作线程执行，接口调用返回时任务不一定执行完成
 *
 * @param dispatcher 工作线程调度，默认使用[Dispatchers.Default]
 * @param delay 延迟时间，默认为0
 * @param runnable 任务程序
 */
fun postToWorkerThread(
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    delay: Duration = Duration.millis(0),
    runnable: () -> Unit,
) {
    GlobalScope.launch {
        // Zero or negative delays skip waiting, so the work is dispatched right away.
        if (delay.toMillis() > 0) {
            delay(delay.toMillis())
        }
        // The runnable's thread is decided only here, after any delay has elapsed.
        withContext(dispatcher) {
            runnable.invoke()
        }
    }
}
