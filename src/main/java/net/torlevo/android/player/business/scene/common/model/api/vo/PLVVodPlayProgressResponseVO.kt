package net.torlevo.android.player.business.scene.common.model.api.vo

/**
 * 播放进度上报请求结果
 *
 * @param cts 心跳间隔
 */
data class PLVVodPlayProgressResponseVO(
    val cts: Long?,
)
