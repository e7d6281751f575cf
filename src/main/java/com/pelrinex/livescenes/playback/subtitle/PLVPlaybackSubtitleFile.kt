/*
 * Holds SRT cues sorted by start time and answers which cue covers a playback time. parseSrt
 * builds the list and drops incomplete cues. getSubtitleTextAtTime checks a cursor and its two
 * neighbours first, so steady playback rarely needs the binary search.
 */
package com.pelrinex.livescenes.playback.subtitle

/**
 * SRT字幕文件
 */
class PLVPlaybackSubtitleFile private constructor(
    /**
     * 按开始时间升序排序的字幕文本列表
     */
    private val subtitleTexts: List<PLVPlaybackSubtitleText>
) {

    /**
     * Cursor from the last lookup; after a miss it holds a negative value, which getOrNull turns
     * into null.
     */
    private var lastAccessIndex = 0

    /**
     * 获取指定时间的字幕文本
     *
     * 使用上一次访问的索引进行time查询:
     * - 如果指定时间在当前索引的字幕范围内, 则直接返回当前索引的字幕
     * - 如果指定时间不在当前索引范围内但在index+1的字幕范围内, 则索引+1并返回
     * - 如果指定时间不在当前索引范围内但在index-1的字幕范围内, 则索引-1并返回
     * - 如果上面的条件都不满足, 则使用二分查找
     */
    fun getSubtitleTextAtTime(time: Long): PLVPlaybackSubtitleText? {
        subtitleTexts.getOrNull(lastAccessIndex)?.also { lastAccessSubtitle ->
            if (lastAccessSubtitle.isTimeInRange(time)) {
                return lastAccessSubtitle
            }
        }
        subtitleTexts.getOrNull(lastAccessIndex + 1)?.also { nextSubtitle ->
            if (nextSubtitle.isTimeInRange(time)) {
                lastAccessIndex++
                return nextSubtitle
            }
        }
        subtitleTexts.getOrNull(lastAccessIndex - 1)?.also { previousSubtitle ->
            if (previousSubtitle.isTimeInRange(time)) {
                lastAccessIndex--
                return previousSubtitle
            }
        }
        // A cue whose start to end range contains time counts as a match; with cues 0-1000 and
        // 2000-3000 and time 1500 nothing matches and the search returns -2.
        subtitleTexts.binarySearch {
            when {
                it.end < time -> -1
                it.start > time -> 1
                else -> 0
            }
        }.also {
            // Storing -2 makes all three neighbour checks miss on the next call, so lookup goes
            // straight back to this search.
            lastAccessIndex = it
            return subtitleTexts.getOrNull(it)
        }
    }

    companion object {

        /**
         * 解析SRT字幕
         */
        @JvmStatic
        fun parseSrt(rawSrt: String): PLVPlaybackSubtitleFile {
            return rawSrt
                .parseSrtInner()
                .mapNotNull {
                    // The !! calls are needed because Kotlin cannot smart-cast the mutable SrtItem
                    // properties after these null checks.
                    if (it.startTime == null || it.endTime == null || it.text == null) {
                        null
                    } else {
                        PLVPlaybackSubtitleText(it.startTime!!, it.endTime!!, it.text!!)
                    }
                }
                .sortedBy { it.start }
                .let { PLVPlaybackSubtitleFile(it) }
        }

    }

}
