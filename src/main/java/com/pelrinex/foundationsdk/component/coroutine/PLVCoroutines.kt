/*
 * Bridges RxJava and coroutines both ways. subscribeAsResult suspends on an Observable's first
 * outcome and wraps it in a Result, while observableScope runs a suspending block on the
 * subscribing thread and emits its value. PLVGlobalScope is a shared scope that logs its failures
 * instead of passing them on.
 */
package com.pelrinex.foundationsdk.component.coroutine

import com.pelrinex.foundationsdk.log.PLVCommonLog
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume

/**
 * SupervisorJob keeps one child's failure from cancelling its siblings; the handler then logs
 * every uncaught failure except cancellation.
 */
val PLVGlobalScope = CoroutineScope(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, e ->
    if (e !is CancellationException) { // 协程异常处理
        PLVCommonLog.exception(e)
    }
})

/**
 * 挂起方法，在被调用时将立即订阅 [observable],
 * 返回对结果的封装 [Result].
 *
 * 协程被取消时，订阅将被释放。
 */
public suspend fun <T> Observable<T>.subscribeAsResult(): Result<T> =
    suspendCancellableCoroutine { cont ->
        // Only the first item, error or completion resumes; an empty Observable fails with
        // NoSuchElementException.
        val disposable = firstOrError().subscribe(
            { cont.resume(Result.success(it)) },
            { cont.resume(Result.failure(it)) }
        )
        cont.invokeOnCancellation { disposable.dispose() }
    }

/**
 * 函数形式的 [Observable.subscribeAsResult]
 */
@JvmName("subscribeObservableAsResult")
public suspend fun <T> subscribeAsResult(observable: Observable<T>): Result<T> = observable.subscribeAsResult()


inline fun <T : Any> observableScope(crossinline block: suspend CoroutineScope.() -> T): Observable<T> =
    Observable.create { emitter ->
        try {
            // runBlocking blocks whichever thread subscribes until block returns, so the
            // Observable emits synchronously, and any throw from block, cancellation included,
            // reaches the emitter as onError.
            val result = runBlocking {
                block()
            }
            emitter.onNext(result)
            emitter.onComplete()
        } catch (e: Throwable) {
            emitter.onError(e)
        }
    }
