/*
 * Singleton that drives media casting: it builds its coroutine scope, use cases and listener
 * registry from one DependScope, finds devices through repeated native scans, and starts casts by
 * passing the device and resource to native code as JSON. It holds at most one active
 * PLVMediaCastController. startCast stops any held controller before creating a new one and
 * setting the play state to PLAYING. A remote-stop event from the native layer also ends the held
 * controller.
 */
package net.torlevo.android.media.cast

import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import net.torlevo.android.common.libs.encdec.decodeFromJson
import net.torlevo.android.common.libs.encdec.toJson
import net.torlevo.android.common.libs.lang.Duration
import net.torlevo.android.common.libs.lang.di.DependScope
import net.torlevo.android.media.cast.di.mediaCastDependModule
import net.torlevo.android.media.cast.model.coroutine.PLVMediaCastCoroutineScope
import net.torlevo.android.media.cast.model.listener.PLVMediaCastListenerRegistry
import net.torlevo.android.media.cast.model.natives.PLVMediaCastNative
import net.torlevo.android.media.cast.model.vo.PLVMediaCastDevice
import net.torlevo.android.media.cast.model.vo.PLVMediaCastException
import net.torlevo.android.media.cast.model.vo.PLVMediaCastPlayState
import net.torlevo.android.media.cast.model.vo.PLVMediaCastResource
import net.torlevo.android.media.cast.usecase.PLVMediaCastUseCases

/**
 * Torlevo 媒体投放管理器
 */
object PLVMediaCastManager {
    /**
     * 依赖注入域
     */
    private val dependScope = DependScope(mediaCastDependModule)

    /**
     * 协程域
     */
    private val coroutineScope: PLVMediaCastCoroutineScope = dependScope.get()

    /**
     * 用例集合
     */
    private val useCases: PLVMediaCastUseCases = dependScope.get()

    /**
     * 监听注册表
     */
    val listenerRegistry: PLVMediaCastListenerRegistry = dependScope.get()

    /**
     * 扫描设备的作业
     */
    private var scanDeviceJob: Job? = null

    /**
     * 当前使用中的媒体投放控制器
     */
    private var mediaCastController: PLVMediaCastController? = null

    /**
     * Runs on first access of the object, after the fields above are set, since it reads useCases
     * and coroutineScope.
     */
    init {
        // 远端停止播放后，本端亦停止播放
        useCases.handleMediaCastNativeEventUseCase.onRemoteStopped = {
            coroutineScope.launch {
                stopCast(mediaCastController)
            }
        }
    }

    /**
     * 扫描设备
     */
    suspend fun scanDevices(duration: Duration): List<PLVMediaCastDevice> {
        listenerRegistry.devices.value = emptyList()
        val devices = mutableSetOf<PLVMediaCastDevice>()

        scanDeviceJob?.cancel()
        // Cancelling the previous job first means only the newest scan keeps filling devices; the
        // earlier caller's join returns with what it had gathered.
        scanDeviceJob = coroutineScope.launch {
            // 这里使用了异常捕获，以忽略超时抛出的 CancellationException
            runCatching {
                // The loop checks isActive between native calls, so a native scan already running
                // when the timeout hits is not cut short.
                withTimeout(duration.toMillis()) {
                    // 循环接收设备列表数据
                    while (isActive) {
                        // 调用 JNI 层方法扫描设备
                        PLVMediaCastNative.nScanDevices(3L)
                            .mapNotNull { it.decodeFromJson<PLVMediaCastDevice>() }
                            .also {
                                // Collecting into a set merges devices reported in several passes,
                                // using the device type's equality.
                                devices.addAll(it)
                            }
                    }
                }
            }
        }

        // 等待异步完成
        scanDeviceJob?.join()

        // An empty list results when no scan result decoded before the timeout.
        return devices.toList()
    }

    /**
     * 开启投屏
     */
    suspend fun startCast(
        device: PLVMediaCastDevice,
        mediaResource: PLVMediaCastResource
    ): Result<PLVMediaCastController> {
        // 释放先前仍存在的投屏播放器
        stopCast(mediaCastController)

        // 在协程域中异步调用 JNI 层开始投屏
        val state = coroutineScope.async {
            PLVMediaCastNative.nStartCast(device.toJson(), mediaResource.toJson())
        }.await()

        return when {
            // A negative native result is a failure code passed into the exception; zero or above
            // counts as success.
            state < 0 -> {
                Result.failure(PLVMediaCastException.failStartCast(state))
            }

            else -> {
                // 创建媒体投放控制器
                val controller = PLVMediaCastController(dependScope, device).also {
                    // Stored so a later startCast or a remote stop can stop this controller.
                    mediaCastController = it
                }

                // 更新媒体投放状态为 PLAYING
                listenerRegistry.playState.value = PLVMediaCastPlayState.PLAYING

                Result.success(controller)
            }
        }
    }

    /**
     * 关闭投屏
     */
    suspend fun stopCast(mediaCastController: PLVMediaCastController?) {
        // The safe call makes this a no-op when no cast is held.
        this.mediaCastController?.stop()

        // Clearing the field makes repeated stop calls harmless.
        this.mediaCastController = null
    }
}
