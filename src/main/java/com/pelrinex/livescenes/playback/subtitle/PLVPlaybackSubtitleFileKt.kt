/*
 * Turns raw SRT text into SrtItem records by reading it line by line: a cue number, then a timing
 * line, then text lines until a blank line closes the cue.
 */
@file:JvmName("PLVPlaybackSubtitleFileKt")

package com.pelrinex.livescenes.playback.subtitle

import com.pelrinex.foundationsdk.utils.PLVTimeUnit
import net.torlevo.android.player.business.scene.vod.model.vo.SrtItem

/**
 * Accepts a comma or a dot before the milliseconds and any number of hour digits; the eight groups
 * are start and end hours, minutes, seconds and millis.
 */
private val srtTimePattern = "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})".toRegex()

internal fun String.parseSrtInner(): List<SrtItem> {
    val srtItemList = mutableListOf<SrtItem>()
    var currentSrtItem = SrtItem()
    lines().forEach { line ->
        when {
            // A non-integer line leaves index null, so extra blank lines between cues are skipped
            // here.
            currentSrtItem.index == null -> {
                // 索引
                currentSrtItem.index = line.trim().toIntOrNull()
            }

            // If the regex finds no timing, startTime stays null and the next line is tried as
            // timing again.
            currentSrtItem.startTime == null -> {
                // 时间
                currentSrtItem.parseSrtTime(line.trim())
            }

            !line.isBlank() -> {
                currentSrtItem.text = when (val text = currentSrtItem.text) {
                    null -> line
                    else -> "$text\n$line"
                }
            }

            else -> {
                srtItemList.add(currentSrtItem)
                currentSrtItem = SrtItem()
            }
        }
    }
    // Keeps the last cue when the text has no trailing blank line.
    if (currentSrtItem.index != null && srtItemList.lastOrNull() != currentSrtItem) {
        srtItemList.add(currentSrtItem)
    }
    return srtItemList
}

private fun SrtItem.parseSrtTime(time: String) {
    // For example, 00:01:02,500 gives a start of 62500 ms.
    srtTimePattern.find(time)?.destructured?.let { (hours0, minutes0, seconds0, millis0, hours1, minutes1, seconds1, millis1) ->
        startTime = PLVTimeUnit.hours(hours0.toLong()).toMillis() +
                PLVTimeUnit.minutes(minutes0.toLong()).toMillis() +
                PLVTimeUnit.seconds(seconds0.toLong()).toMillis() +
                millis0.toLong()

        endTime = PLVTimeUnit.hours(hours1.toLong()).toMillis() +
                PLVTimeUnit.minutes(minutes1.toLong()).toMillis() +
                PLVTimeUnit.seconds(seconds1.toLong()).toMillis() +
                millis1.toLong()
    }
}
