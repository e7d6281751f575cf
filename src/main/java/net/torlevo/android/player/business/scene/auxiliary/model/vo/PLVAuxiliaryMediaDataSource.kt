package net.torlevo.android.player.business.scene.auxiliary.model.vo

import net.torlevo.android.player.core.api.vo.PLVMediaDataSource

/**
 * 伴音内容（广告、片头片尾）
 *
 * @param url 图片或视频地址
 * @param isImage 是否图片
 * @param showDuration 展示时长，单位：毫秒；视频为 0 时播放到结束
 * @param canSkip 是否允许跳过
 */
data class PLVAuxiliaryMediaDataSource(
    val url: String,
    val isImage: Boolean,
    val showDuration: Long,
    val canSkip: Boolean,
) : PLVMediaDataSource()
