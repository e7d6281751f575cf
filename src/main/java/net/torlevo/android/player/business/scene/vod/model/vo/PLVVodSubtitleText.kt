package net.torlevo.android.player.business.scene.vod.model.vo

/**
 * 字幕文本
 *
 * @param start 开始时间，单位：毫秒
 * @param end 结束时间，单位：毫秒
 * @param text 字幕文本
 */
internal data class PLVVodSubtitleText(
    val start: Long,
    val end: Long,
    val text: String
) {

    /**
     * 判断给定时间是否在字幕文本的时间范围内
     *
     * @param time 要判断的时间
     * @return 如果给定时间在字幕文本的时间范围内，则返回 true；否则返回 false
     */
    fun isTimeInRange(time: Long): Boolean = time in start..end
}
