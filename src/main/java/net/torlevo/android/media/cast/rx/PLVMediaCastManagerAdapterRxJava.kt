package net.torlevo.android.media.cast.rx

import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue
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
        // scanDevices yields a plain list, so it is wrapped in Result.success to match what
        // singleScope expects from the controller calls.
        return singleScope { Result.success(PLVMediaCastManager.scanDevices(duration)) }
    }

    /**
     * 开始投屏，返回[PLVMediaCastControllerAdapterRxJava]表示投屏创建成功
     */
    @CheckReturnValue
    @JvmStatic
    fun startCast(device: PLVMediaCastDevice, mediaResource: PLVMediaCastResource): Single<PLVMediaCastControllerAdapterRxJava> {
        return singleScope {
            // Result.map passes a failure through unchanged and wraps only a successful
            // controller.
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
            // Any return value of stopCast is discarded; the Single reports Unit unless the call
            // throws.
            PLVMediaCastManager.stopCast(controller)
            Result.success(Unit)
        }
    }

}
