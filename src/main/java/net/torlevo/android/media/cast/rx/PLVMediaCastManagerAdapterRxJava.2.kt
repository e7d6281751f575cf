package net.torlevo.android.media.cast.rx

import android.util.Log
import io.reactivex.Single
import io.reactivex.SingleEmitter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * A successful Result must hold a non-null value, because the !! throws on null.
 */
private fun <T> Result<T>.emitTo(emitter: SingleEmitter<in T>) {
    if (isSuccess) {
        emitter.onSuccess(getOrNull()!!)
    } else {
        emitter.onError(exceptionOrNull()!!)
    }
}

/**
 * SupervisorJob keeps one failing block from cancelling the others; uncaught errors are only
 * logged.
 */
private val coroutineScope = CoroutineScope(
    Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, e ->
        Log.e("PLVMediaCastKtAdapt", "Coroutine error: ${e.message}", e)
    }
)

// Runs the block in the adapter scope and forwards its result to the Single.
internal fun <T> singleScope(block: suspend CoroutineScope.() -> Result<T>) = Single.create<T> {
    try {
        coroutineScope.launch {
            block().emitTo(it)
        }
    } catch (e: Throwable) {
        it.onError(e)
    }
}
