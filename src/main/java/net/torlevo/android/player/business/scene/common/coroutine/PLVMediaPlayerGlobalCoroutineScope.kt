package net.torlevo.android.player.business.scene.common.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * 播放器业务的全局协程作用域，一个任务失败不会取消其他任务
 */
object PLVMediaPlayerGlobalCoroutineScope : CoroutineScope by CoroutineScope(SupervisorJob())
