/*
 * One subtitle line with its time span.
 */
package com.pelrinex.livescenes.playback.subtitle

/**
 * 字幕文本: start and end in milliseconds.
 */
data class PLVPlaybackSubtitleText(
    val start: Long,
    val end: Long,
    val text: String
) {

    /**
     * Inclusive at both ends: with start 1000 and end 2000, 2000 matches and 2001 does not; if
     * start exceeds end, nothing matches.
     */
    fun isTimeInRange(time: Long): Boolean = time in start..end
}
