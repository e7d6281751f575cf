package net.torlevo.android.player.sdk.foundation.lang

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen

inline fun <T> Result<T>.getOrThrow(crossinline mapper: (Throwable) -> Throwable): T {
    return this.exceptionOrNull()?.let { throw mapper(it) } ?: getOrNull() as T
}

/**
 * Runs [runnable], retrying after each failure with the matching delay from [backOffDelays]
 * until the delays are used up.
 */
suspend fun <T> retry(
    backOffDelays: List<Long> = listOf(1000, 3000, 7000),
    runnable: suspend () -> T
): Result<T> = kotlin.runCatching {
    flow {
        emit(runnable())
    }.retryWhen { _, attempt ->
        if (attempt >= backOffDelays.size) false
        else true.also {
            // With the default delays, runnable runs at most four times, waiting 1000, 3000, then
            // 7000 ms. The last failure ends up in the Result.
            delay(backOffDelays[attempt.toInt()])
        }
    }.first()
}
