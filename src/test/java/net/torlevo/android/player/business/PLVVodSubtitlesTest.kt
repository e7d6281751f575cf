package net.torlevo.android.player.business

import kotlinx.coroutines.runBlocking
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.vod.player.loadSubtitleFile
import net.torlevo.stubs.backend.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** P5: a subtitle track's SRT file, its cue at a playing time and none between cues. */
@RunWith(RobolectricTestRunner::class)
class PLVVodSubtitlesTest {

    @Test
    fun cueAtTimeAndNoneBetweenCues() {
        BackendStandIn.start()
        val track = PLVMediaSubtitle("English", "https://subtitles.video-cdn.example/vod-user-1/subtitles/vod-user-1_ad_en.srt")
        val file = runBlocking { track.loadSubtitleFile() }!!
        assertEquals("The harbour wakes up.", file.getSubtitleTextAtTime(1_000)?.text)
        assertEquals("The harbour wakes up.", file.getSubtitleTextAtTime(3_500)?.text)
        assertNull(file.getSubtitleTextAtTime(4_000))
        assertEquals("Boats head out\nbefore sunrise.", file.getSubtitleTextAtTime(6_000)?.text)
        // back to an earlier cue, and past the last one
        assertEquals("The harbour wakes up.", file.getSubtitleTextAtTime(2_000)?.text)
        assertNull(file.getSubtitleTextAtTime(9_000))
        assertNull(runBlocking { PLVMediaSubtitle("Missing", "https://subtitles.video-cdn.example/none.srt").loadSubtitleFile() })
    }
}
