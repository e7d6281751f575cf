/*
 * Checks the ordered play stages of a VOD with adverts and a teaser, the subtitle cue shown at
 * each playing time, and stageContents built directly from video JSON. The long test binds a
 * PLVAuxiliaryVideoView to the player, and that view plays the head advert and the teaser. Time
 * runs on the paused main looper through idleFor, so every wait is in virtual milliseconds. Stage
 * and subtitle changes are recorded by registry observers and compared at the end. The other two
 * tests call loadSubtitleFile and stageContents directly, without a player.
 */
package net.torlevo.android.player.business

import android.os.Looper
import android.widget.ImageView
import com.google.gson.Gson
import java.time.Duration
import kotlinx.coroutines.runBlocking
import net.torlevo.android.idleMainLooperUntil
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAuxiliaryMediaDataSource
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.common.model.vo.PLVViewerParam
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMainAccountAuthentication
import net.torlevo.android.player.business.scene.vod.player.loadSubtitleFile
import net.torlevo.android.player.business.scene.vod.player.stageContents
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.core.api.vo.PLVVodMediaDataSource
import net.torlevo.android.player.sdk.PLVAuxiliaryVideoView
import net.torlevo.android.player.sdk.PLVMediaPlayer
import net.torlevo.stubs.backend.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The play stages of a video JSON in order; a subtitle track's cue at a playing time and none between cues. */
@RunWith(RobolectricTestRunner::class)
class PLVVodStagesAndSubtitlesTest {

    /**
     * Read anew on each use; idleFor on it advances the main looper's clock and runs whatever
     * falls due, which is how advert and cue timings pass.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun vodWithAdvertsTeaserAndSubtitlesOnABoundAuxiliaryView() {
        val app = RuntimeEnvironment.getApplication()
        app.contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        BackendStandIn.start()
        listOf("ad_1", "teaser").forEach {
            // The advert and teaser MP4s are registered as 10 s long with no preparation delay, so
            // they can play at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://mp4.video-cdn.example/vod-user-1/$it.mp4"), ShadowMediaPlayer.MediaInfo(10_000, 0))
        }
        val view = PLVAuxiliaryVideoView(app)
        val player = PLVMediaPlayer()
        player.bindAuxiliaryPlayer(view)
        val registry = player.businessListenerRegistry
        // a pooled player from an earlier test relays its last stage first
        val stages = mutableListOf<PLVMediaPlayStage>()
        // Only a HEAD_ADVERT may open the list; once it has, every later stage is kept, repeats
        // included.
        registry.currentMediaPlayStage.observe { if (it == PLVMediaPlayStage.HEAD_ADVERT || stages.isNotEmpty()) stages += it }
        val cues = mutableListOf<Pair<Long, List<String>>>()
        // Pairs each change of shown subtitles with the content position at that moment, writing
        // each entry as track name and text.
        registry.currentSubtitleTexts.observe { cues += player.currentPosition to it.map { (track, text) -> "${track.name}: $text" } }
        player.setMediaResource(PLVMediaResource.vod("vod-user-1_ad", PLVVodMainAccountAuthentication("vod-user-1", "vod-main-secret"), PLVViewerParam("viewer-1", "Viewer One")))
        // the image head advert for its 3 s
        idleMainLooperUntil { (view.getChildAt(1) as? ImageView)?.drawable != null }
        // This skip does not end the image advert early: 2.9 s later the list still holds only
        // HEAD_ADVERT, and another 200 ms carries playback past the 3 s.
        view.skip()
        looper.idleFor(Duration.ofMillis(2_900))
        assertEquals(listOf(PLVMediaPlayStage.HEAD_ADVERT), stages)
        looper.idleFor(Duration.ofMillis(200))
        // the video teaser, skipped, then the content
        idleMainLooperUntil { view.stateListenerRegistry.playerState.value == PLVMediaPlayerState.STATE_PLAYING }
        // Skipping the teaser once it plays hands over to the main content, which the player then
        // reports as playing.
        view.skip()
        idleMainLooperUntil { player.stateListenerRegistry.playerState.value == PLVMediaPlayerState.STATE_PLAYING }
        assertEquals(PLVMediaPlayerState.STATE_PLAYING, player.stateListenerRegistry.playerState.value)
        // the English track chosen 1.5 s in, the content to its end, the tail advert for its 2 s
        looper.idleFor(Duration.ofMillis(1_500))
        assertEquals(listOf("English", "中文"), registry.supportSubtitles.value!!.map { it.name })
        // take(1) shows only the first offered track, English, so every recorded cue below carries
        // that name.
        player.setShowSubtitles(registry.supportSubtitles.value!!.take(1))
        idleMainLooperUntil { registry.currentSubtitleTexts.value!!.isNotEmpty() }
        // Another 9 s, 10.5 s into the content, reaches the tail advert; 2 s more ends that
        // advert, and END_STAGE follows.
        looper.idleFor(Duration.ofMillis(9_000))
        assertEquals(PLVMediaPlayStage.TAIL_ADVERT, stages.last())
        looper.idleFor(Duration.ofMillis(2_000))
        assertEquals(listOf(PLVMediaPlayStage.HEAD_ADVERT, PLVMediaPlayStage.PLAYER_OPENING, PLVMediaPlayStage.MAIN_CONTENT,
            PLVMediaPlayStage.TAIL_ADVERT, PLVMediaPlayStage.END_STAGE), stages)
        // a cue inside its time, none between cues or after the last
        assertEquals(listOf(emptyList(), listOf("English: The harbour wakes up."), emptyList(), listOf("English: Boats head out\nbefore sunrise."), emptyList()), cues.map { it.second })
        // The first cue appears between 1 s and 3.5 s and clears by 5 s, the second appears by 8
        // s, and the last clear comes after 8 s, matching the lookups in
        // cueAtTimeAndNoneBetweenCues.
        assertTrue(cues[1].first in 1_000..3_500 && cues[2].first in 3_500..5_000 && cues[3].first in 5_000..8_000 && cues[4].first > 8_000)
        player.destroy()
        view.destroy()
    }

    @Test
    fun cueAtTimeAndNoneBetweenCues() {
        BackendStandIn.start()
        val track = PLVMediaSubtitle("English", "https://subtitles.video-cdn.example/vod-user-1/subtitles/vod-user-1_ad_en.srt")
        val file = runBlocking { track.loadSubtitleFile() }!!
        assertEquals("The harbour wakes up.", file.getSubtitleTextAtTime(1_000)?.text)
        // 3_500 still gives the first cue while 4_000 gives none, so that cue ends between those
        // two times.
        assertEquals("The harbour wakes up.", file.getSubtitleTextAtTime(3_500)?.text)
        assertNull(file.getSubtitleTextAtTime(4_000))
        assertEquals("Boats head out\nbefore sunrise.", file.getSubtitleTextAtTime(6_000)?.text)
        // back to an earlier cue, and past the last one
        assertEquals("The harbour wakes up.", file.getSubtitleTextAtTime(2_000)?.text)
        assertNull(file.getSubtitleTextAtTime(9_000))
        // A subtitle URL the backend does not serve yields null rather than an exception.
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
        // The adverts are listed tail first, yet the stages come out head first, so their order
        // follows location ("1" head, "3" tail) and not list order; teaser_show 1 adds the opening
        // stage, and tail_show 0 adds no tail stage of its own.
        val stages = Gson().fromJson(json, PLVVodVideoJsonVO::class.java).stageContents(main)
        assertEquals(listOf(PLVMediaPlayStage.HEAD_ADVERT, PLVMediaPlayStage.PLAYER_OPENING, PLVMediaPlayStage.MAIN_CONTENT, PLVMediaPlayStage.TAIL_ADVERT), stages.map { it.stage })
        // The second argument is true only for the adtype 1 image; the third is timesize or
        // teaser_time in seconds times 1000, so 5 gives 5_000 and "3" gives 3_000; the fourth is
        // true for the skipenabled head advert and for the teaser, and false for the tail advert
        // without that flag.
        assertEquals(PLVAuxiliaryMediaDataSource("https://adverts.video-cdn.example/head.png", true, 5_000, true), stages[0].dataSource)
        assertEquals(PLVAuxiliaryMediaDataSource("https://mp4.video-cdn.example/teaser.mp4", false, 3_000, true), stages[1].dataSource)
        assertEquals(PLVAuxiliaryMediaDataSource("https://adverts.video-cdn.example/tail.mp4", false, 4_000, false), stages[3].dataSource)
        // Empty JSON leaves only the main content stage, with an empty list and the given main
        // source.
        assertEquals(listOf(PLVMediaPlayTargetContent(PLVMediaPlayStage.MAIN_CONTENT, emptyList(), main)), Gson().fromJson("{}", PLVVodVideoJsonVO::class.java).stageContents(main))
    }
}
