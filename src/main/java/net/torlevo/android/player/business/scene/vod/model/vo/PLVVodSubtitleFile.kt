/*
 * Holds subtitle entries sorted by start time and finds the one that covers a playback position.
 * parseSrt builds the list from parseSrtInner, dropping entries that lack times or text, and
 * getSubtitleTextAtTime reads it. Lookups share lastAccessIndex: the cached entry and its two
 * neighbours are checked first, which suits playback that moves forward steadily. Only a miss on
 * all three falls back to a binary search over the whole list.
 */
package net.torlevo.android.player.business.scene.vod.model.vo

import kotlin.jvm.JvmStatic

/**
 * 字幕集
 */
internal class PLVVodSubtitleFile private constructor(
    private val subtitleTexts: List<PLVVodSubtitleText>
) {
    // 上一次访问的索引
    private var lastAccessIndex: Int = 0

    /**
     * 获取播放指定时间点应该展示的字幕文本
     *
     * @param time 指定的播放时间
     * @return 字幕文本，不存在则返回 null
     */
    fun getSubtitleTextAtTime(time: Long): PLVVodSubtitleText? {
        // Ranges are inclusive at both ends, so when two entries share a boundary time the cached
        // entry wins. getOrNull returns null instead of throwing for an empty list or an
        // out-of-range cached index.
        var subtitleText = subtitleTexts.getOrNull(lastAccessIndex)
        // 如果当前时间点在最后访问的字幕时间范围内，直接返回
        if (subtitleText?.isTimeInRange(time) == true) {
            return subtitleText
        }
        // 检查后一个字幕
        subtitleText = subtitleTexts.getOrNull(lastAccessIndex + 1)
        if (subtitleText?.isTimeInRange(time) == true) {
            // For example, take entries 0..1000 and 1500..3000 with cached index 0: time 2000
            // misses entry 0, hits entry 1, and moves the cache to 1.
            lastAccessIndex++
            return subtitleText
        }
        // 检查前一个字幕
        subtitleText = subtitleTexts.getOrNull(lastAccessIndex - 1)
        if (subtitleText?.isTimeInRange(time) == true) {
            lastAccessIndex--
            return subtitleText
        }
        // 如果上述方法都没找到，使用二分查找进行全局查找
        val middleIndex = subtitleTexts.binarySearch {
            // 如果当前索引的字幕的结束时间小于目标时间，则搜索后半部分
            // 如果当前索引的字幕的开始时间大于目标时间，则搜索前半部分
            when {
                // An entry that ends before time ranks as smaller, so the search moves right. This
                // works because parseSrt sorts the list by start.
                it.end < time -> -1
                it.start > time -> 1
                else -> 0
            }
        }
        // On a miss, binarySearch returns minus the insertion point minus one. For time 1200 in
        // the example gap that is -2, so null is returned.
        lastAccessIndex = middleIndex
        return subtitleTexts.getOrNull(middleIndex)
    }

    companion object {
        /**
         * 解析 srt 格式字幕字符串
         *
         * @param rawSrt srt 字幕字符串
         * @return 字幕文件
         */
        @JvmStatic
        fun parseSrt(rawSrt: String): PLVVodSubtitleFile {
            return parseSrtInner(rawSrt).mapNotNull { srtItem ->
                val srtItemStartTime = srtItem.startTime
                val srtItemEndTime = srtItem.endTime
                val srtItemText = srtItem.text
                // A block closed by a blank line right after its time line, or one whose time line
                // never matched, has a null field and is skipped here.
                if (srtItemStartTime == null || srtItemEndTime == null || srtItemText == null) {
                    return@mapNotNull null
                }
                PLVVodSubtitleText(
                    start = srtItemStartTime,
                    end = srtItemEndTime,
                    text = srtItemText
                )
            }.sortedBy { it.start }.let { PLVVodSubtitleFile(it) }
        }
    }
}
