package net.torlevo.android.player.business

import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAuxiliaryMediaDataSource
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.vod.player.loadSubtitleFile
import net.torlevo.android.player.business.scene.vod.player.stageContents
import net.torlevo.android.player.core.api.vo.PLVVodMediaDataSource
import net.torlevo.stubs.backend.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** P4/P5: the play stages of a video JSON in order; a subtitle track's cue at a playing time and none between cues. */
@RunWith(RobolectricTestRunner::class)
class PLVVodStagesAndSubtitlesTest {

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

    @Test
    fun stagesInOrderWithAndWithoutAdvertsAndTeasers() {
        val main = PLVVodMediaDataSource("https://mp4.video-cdn.example/vod-user-1/mp4_1.mp4")
        val json = """{"adMatter":[
            {"location":"3","adtype":2,"matterurl":"https://adverts.video-cdn.example/tail.mp4","timesize":4},
            {"location":"1","adtype":1,"matterurl":"https://adverts.video-cdn.example/head.png","timesize":5,"skipenabled":true}],
            "teaser_show":1,"teaser_url":"https://mp4.video-cdn.example/teaser.mp4","teaser_time":"3",
            "tail_show":0,"tail_url":"https://mp4.video-cdn.example/tail.mp4"}"""
        val stages = Gson().fromJson(json, PLVVodVideoJsonVO::class.java).stageContents(main)
        assertEquals(listOf(PLVMediaPlayStage.HEAD_ADVERT, PLVMediaPlayStage.PLAYER_OPENING, PLVMediaPlayStage.MAIN_CONTENT, PLVMediaPlayStage.TAIL_ADVERT), stages.map { it.stage })
        assertEquals(PLVAuxiliaryMediaDataSource("https://adverts.video-cdn.example/head.png", true, 5_000, true), stages[0].dataSource)
        assertEquals(PLVAuxiliaryMediaDataSource("https://mp4.video-cdn.example/teaser.mp4", false, 3_000, true), stages[1].dataSource)
        assertEquals(PLVAuxiliaryMediaDataSource("https://adverts.video-cdn.example/tail.mp4", false, 4_000, false), stages[3].dataSource)
        assertEquals(listOf(PLVMediaPlayTargetContent(PLVMediaPlayStage.MAIN_CONTENT, emptyList(), main)), Gson().fromJson("{}", PLVVodVideoJsonVO::class.java).stageContents(main))
    }
}
