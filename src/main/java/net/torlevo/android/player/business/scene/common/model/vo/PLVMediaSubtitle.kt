package net.torlevo.android.player.business.scene.common.model.vo

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodSubtitlePosition

/**
 * 字幕轨道
 *
 * @param name 字幕名称
 * @param url 字幕文件（SRT）地址
 * @param position 显示位置
 */
data class PLVMediaSubtitle(
    val name: String,
    val url: String,
    val position: PLVVodSubtitlePosition = PLVVodSubtitlePosition.BOTTOM,
)
