/*
 * Wraps each call on a cast controller in an RxJava Single so Rx callers can use it without
 * coroutines. Each method hands its controller call to singleScope, which runs it on a shared
 * background coroutine scope and turns the returned Result into one success or one error. Nothing
 * runs until the Single is subscribed, and each new subscription issues the controller call again.
 */
package net.torlevo.android.media.cast.rx

import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
import net.torlevo.android.common.libs.lang.Duration
import net.torlevo.android.media.cast.PLVMediaCastController
import net.torlevo.android.media.cast.model.listener.PLVMediaCastListenerRegistry
import net.torlevo.android.media.cast.model.vo.PLVMediaCastPlayState

/**
 * Rxjava方式控制投屏，因为所有返回类型都是[Single]，只支持单次操作，不支持循环执行
 */
class PLVMediaCastControllerAdapterRxJava(val controller: PLVMediaCastController) {

    /**
     * Read once at construction and exposed so callers can attach listeners, which this adapter
     * does not wrap in Rx.
     */
    val listenerRegistry: PLVMediaCastListenerRegistry = controller.listenerRegistry

    @CheckReturnValue
    fun getPlayState(): Single<PLVMediaCastPlayState> = singleScope { controller.getPlayState() }

    @CheckReturnValue
    fun getDuration(): Single<Duration> = singleScope { controller.getDuration() }

    @CheckReturnValue
    fun getCurrentPosition(): Single<Duration> = singleScope { controller.getCurrentPosition() }

    @CheckReturnValue
    fun getVolume(): Single<Int> = singleScope { controller.getVolume() }

    @CheckReturnValue
    fun play(): Single<Unit> = singleScope { controller.play() }

    @CheckReturnValue
    fun pause(): Single<Unit> = singleScope { controller.pause() }

    @CheckReturnValue
    fun stop(): Single<Unit> = singleScope { controller.stop() }

    @CheckReturnValue
    fun seek(position: Duration): Single<Unit> = singleScope { controller.seek(position) }

    @CheckReturnValue
    fun setVolume(volume: Int): Single<Unit> = singleScope { controller.setVolume(volume) }

}
