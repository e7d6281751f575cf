/*
 * Helpers for Kotlin Result: getOrThrow rethrows a failure after passing it through a mapper.
 * retry runs a task once, plus once more per back-off delay, and returns the first success or the
 * last error as a Result.
 */
package net.torlevo.android.common.libs.lang

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen

/**
 * 如果结果是成功的([Result.isSuccess])，返回结果([Result.getOrNull])。若不成功则抛出异常
 * 异常为 [Result.getOrElse] 的异常，但是可以经过[mapper]转换
 *
 * @param mapper 可以将异常转换成其他异常的方法
 */
inline fun <T> Result<T>.getOrThrow(mapper: (Throwable) -> Throwable): T = getOrElse { throw mapper(it) }


/**
 * 重试 [runnable] 任务
 *
 * @param backOffDelays 用于指定重试的时机，默认是0次1秒，1次3秒，2次7秒。如果不满足此条件则不会重试且返回 [Result.failure]。如果任务本身成功，则也会返回 [Result.success] ，不会再重试
 */
suspend fun <T> retry(
    backOffDelays: List<Long> = listOf(1000, 3000, 7000),
    runnable: suspend () -> T
) = try {
    flow {
        emit(runnable())
    }.retryWhen { _, attempt ->
        if (attempt >= backOffDelays.size) return@retryWhen false
        delay(backOffDelays[attempt.toInt()])
        return@retryWhen true
    }.first()
        .let { Result.success(it) }
} catch (e: Throwable) {
    Result.failure(e)
}
