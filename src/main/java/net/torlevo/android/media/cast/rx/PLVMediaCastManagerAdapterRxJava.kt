/*
 * Exposes device scanning and starting and stopping a cast as RxJava Singles, and holds the
 * coroutine scope that every Single here and in the controller adapter runs on. Each public call
 * builds a Result inside singleScope, and emitTo hands its value or exception to the subscriber. A
 * started cast comes back wrapped in the Rx controller adapter.
 */
package net.torlevo.android.media.cast.rx

import android.util.Log
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.annotations.CheckReturnValue
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.torlevo.android.common.libs.lang.Duration
import net.torlevo.android.media.cast.PLVMediaCastController
import net.torlevo.android.media.cast.PLVMediaCastManager
import net.torlevo.android.media.cast.model.listener.PLVMediaCastListenerRegistry
import net.torlevo.android.media.cast.model.vo.PLVMediaCastDevice
import net.torlevo.android.media.cast.model.vo.PLVMediaCastResource

/**
 * Rxjava方式搜索和创建投屏
 */
object PLVMediaCastManagerAdapterRxJava {

    @JvmStatic
    val listenerRegistry: PLVMediaCastListenerRegistry = PLVMediaCastManager.listenerRegistry

    /**
     * 扫描设备，成功时返回扫描到的设备列表
     */
    @CheckReturnValue
    @JvmStatic
    fun scanDevices(duration: Duration): Single<List<PLVMediaCastDevice>> {
        // scanDevices returns a plain list, so it is wrapped as a success; if it throws,
        // singleScope ends the Single with that error.
        return singleScope { Result.success(PLVMediaCastManager.scanDevices(duration)) }
    }

    /**
     * 开始投屏，返回[PLVMediaCastControllerAdapterRxJava]表示投屏创建成功
     */
    @CheckReturnValue
    @JvmStatic
    fun startCast(device: PLVMediaCastDevice, mediaResource: PLVMediaCastResource): Single<PLVMediaCastControllerAdapterRxJava> {
        return singleScope {
            // map converts only a successful controller; a failed Result keeps its exception and
            // reaches the subscriber as onError.
            PLVMediaCastManager.startCast(device, mediaResource).map {
                PLVMediaCastControllerAdapterRxJava(it)
            }
        }
    }

    /**
     * 停止投屏
     */
    @CheckReturnValue
    @JvmStatic
    fun stopCast(controller: PLVMediaCastController): Single<Unit> {
        return singleScope {
            PLVMediaCastManager.stopCast(controller)
            Result.success(Unit)
        }
    }

}

private fun <T> Result<T>.emitTo(emitter: SingleEmitter<in T>) {
    if (isSuccess) {
        emitter.onSuccess(getOrNull()!!)
    } else {
        // tryOnError skips RxJava's global error handler when the subscriber has already disposed.
        emitter.tryOnError(exceptionOrNull()!!)
    }
}

/**
 * SupervisorJob keeps one failed launch from cancelling the scope for later calls; the handler
 * only logs exceptions that escape a block.
 */
private val coroutineScope = CoroutineScope(
    Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, e ->
        Log.e("PLVMediaCastKtAdapt", "Coroutine error: ${e.message}", e)
    }
)

// Runs the block in the adapter scope and forwards its result to the Single.
// A throw inside the block (e.g. a bounds check) ends the Single with that error, and disposing
// the Single cancels the block.
internal fun <T> singleScope(block: suspend CoroutineScope.() -> Result<T>) = Single.create<T> {
    val job = coroutineScope.launch {
        try {
            // Exceptions from the block and from emitting both land in the catch, so the
            // subscriber gets them instead of the logging handler.
            block().emitTo(it)
        } catch (e: Throwable) {
            it.tryOnError(e)
        }
    }
    it.setCancellable { job.cancel() }
}
