/*
 * Wraps the suspend calls of PLVGeneralApiManager as RxJava2 Observables. On subscription, each
 * Observable blocks the subscribing thread until its call returns a Result, then emits one value
 * and completes, or emits an error.
 */
package net.torlevo.android.player.business.scene.common.model.datasource

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoListResponseVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodAuthentication

/**
 * RxJava2风格的Api管理器
 */
object PLVGeneralRxApiManager {

    /**
     * 获取指定 vid 的点播视频详细信息
     */
    fun getVideoJson(videoId: String): Observable<PLVVodVideoJsonVO> = Observable.create { emitter ->
        runBlockAndEmit({
            PLVGeneralApiManager.getVideoJson(videoId)
        }, emitter)
    }

    /**
     * 获取点播视频列表
     */
    fun getVodVideoList(authentication: PLVVodAuthentication, page: Int,pageSize:Int): Observable<PLVVodVideoListResponseVO> = Observable.create { emitter ->
        runBlockAndEmit({
            PLVGeneralApiManager.getVodVideoList(authentication, page,pageSize)
        }, emitter)
    }

    /**
     * A successful Result gives exactly one onNext followed by onComplete, and a failed Result
     * forwards its exception to onError. Anything thrown by the block or by the emitter is caught
     * by runCatching and also sent to onError.
     */
    private fun <T> runBlockAndEmit(
        block: suspend CoroutineScope.() -> Result<T>,
        emitter: ObservableEmitter<T>
    ) {
        runCatching {
            // runBlocking makes the call synchronous, so the scheduler chosen with subscribeOn
            // decides which thread waits for it.
            runBlocking {
                block()
            }.run {
                if (this.isSuccess) {
                    emitter.onNext(getOrNull()!!)
                    emitter.onComplete()
                } else {
                    emitter.onError(exceptionOrNull()!!)
                }
            }
        }.onFailure {
            emitter.onError(it)
        }
    }
}
