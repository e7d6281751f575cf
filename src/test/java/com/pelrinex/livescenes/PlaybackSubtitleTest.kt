/*
 * Checks that PLVPlaybackSubtitleFile.parseSrt turns SRT text into timed cues. It also checks that
 * getSubtitleTextAtTime returns the cue covering a millisecond position, or null in a gap or past
 * the last cue. The second test feeds malformed and out-of-order input and then queries forwards
 * and backwards, so both the nearby and the searching lookups are reached.
 */
package com.pelrinex.livescenes

import com.pelrinex.livescenes.playback.subtitle.PLVPlaybackSubtitleFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PlaybackSubtitleTest {
    @Test
    fun parseSrtAndReadCuesAtTimes() {
        val file = PLVPlaybackSubtitleFile.parseSrt("1\n00:00:01,000 --> 00:00:02,500\nHello\n\n2\n00:00:03,000 --> 00:00:04,000\nWorld\n")
        // 1 500 ms lies inside 1 000 to 2 500, and the next query at 3 000 is exactly a start, so
        // a cue's start counts as inside it.
        assertEquals("Hello", file.getSubtitleTextAtTime(1_500)?.text)
        assertEquals("World", file.getSubtitleTextAtTime(3_000)?.text)
        // 2 700 falls after the first cue's end and before the second's start.
        assertNull(file.getSubtitleTextAtTime(2_700))
    }

    @Test
    fun srtEdges() {
        // leading blank lines, CRLF, a dot before the millis, hours, two text lines, cues out of order,
        // a cue without text (dropped), a cue whose time line is bad (it takes the next time line and text),
        // a last cue without a closing blank line
        val raw = "\r\n\r\n3\r\n01:00:00.000 --> 01:00:01.000\r\nlast\r\n\r\n" +
            "1\n00:00:00,000 --> 00:00:01,000\nline one\nline two\n\n" +
            "2\n00:00:05,000 --> 00:00:06,000\n\n" +
            "4\nno time here\n\n" +
            "5\n02:00:00,000 --> 02:00:00,500\nend"
        val file = PLVPlaybackSubtitleFile.parseSrt(raw)
        assertEquals("line one\nline two", file.getSubtitleTextAtTime(1_000)?.text)
        assertNull(file.getSubtitleTextAtTime(5_500))
        // 01:00:00.000 is 3 600 000 ms, so the hour cue is found even though it came first in the
        // file.
        assertEquals(3_600_000L, file.getSubtitleTextAtTime(3_600_500)?.start)
        assertEquals("end", file.getSubtitleTextAtTime(7_200_500)?.text)
        // backwards after jumps, through the neighbours and the binary search
        assertEquals("line one\nline two", file.getSubtitleTextAtTime(0)?.text)
        assertNull(file.getSubtitleTextAtTime(9_000_000))
        assertNull(PLVPlaybackSubtitleFile.parseSrt("").getSubtitleTextAtTime(0))
    }
}
