/*
 * Drives one PLVAuxiliaryVideoView through three contents in turn, appending each finish callback
 * to one list so the order of finishes can be asserted. idleFor moves the main looper's clock and
 * runs whatever falls due, so each advert's duration is crossed exactly instead of waited out. A
 * video URL needs a ShadowMediaPlayer entry before it is bound.
 */
package net.torlevo.android.player.sdk

import android.os.Looper
import android.view.View
import android.widget.ImageView
import java.time.Duration
import net.torlevo.android.idleMainLooperUntil
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAuxiliaryMediaDataSource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.stubs.backend.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The auxiliary view shows an image advert for its time, plays a video one, skip() where allowed. */
@RunWith(RobolectricTestRunner::class)
class PLVAuxiliaryVideoViewTest {

    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun content(stage: PLVMediaPlayStage, url: String, isImage: Boolean, millis: Long, canSkip: Boolean) =
        PLVMediaPlayTargetContent(stage, emptyList(), PLVAuxiliaryMediaDataSource(url, isImage, millis, canSkip))

    @Test
    fun imageForItsTimeThenVideoSkippedThenVideoForItsTime() {
        BackendStandIn.start()
        val view = PLVAuxiliaryVideoView(RuntimeEnvironment.getApplication())
        val finished = mutableListOf<PLVMediaPlayStage>()
        // image advert, not skippable: 3 s in the image view over the render view
        view.bindingHandler.show(content(PLVMediaPlayStage.HEAD_ADVERT, "https://adverts.video-cdn.example/vod-user-1/adverts/head.png", true, 3_000, false)) {
            finished += PLVMediaPlayStage.HEAD_ADVERT
        }
        // Loading finishes on its own schedule, so poll with the looper until child 1, the image
        // view, holds a drawable instead of idling a fixed time.
        idleMainLooperUntil { (view.getChildAt(1) as? ImageView)?.drawable != null }
        val image = view.getChildAt(1) as ImageView
        assertNotNull(image.drawable)
        assertEquals(View.VISIBLE, image.visibility)
        // This content cannot be skipped, so skip() must leave its timer running.
        view.skip()
        // 2900 ms stays under the 3000 ms duration, so nothing has finished yet; the further 200
        // ms (3100 in all) crosses it.
        looper.idleFor(Duration.ofMillis(2_900))
        assertEquals(emptyList<PLVMediaPlayStage>(), finished)
        looper.idleFor(Duration.ofMillis(200))
        assertEquals(listOf(PLVMediaPlayStage.HEAD_ADVERT), finished)
        assertNull(image.drawable)
        // video teaser, skippable: played in the render view, the image view gone
        val teaser = "https://mp4.video-cdn.example/vod-user-1/teaser.mp4"
        // Registered as 10 000 ms long with no preparation delay, which is longer than any of the
        // limits used below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(teaser), ShadowMediaPlayer.MediaInfo(10_000, 0))
        view.bindingHandler.show(content(PLVMediaPlayStage.PLAYER_OPENING, teaser, false, 5_000, true)) {
            finished += PLVMediaPlayStage.PLAYER_OPENING
        }
        // Skip only once playback has really started, so skip() meets a playing video.
        idleMainLooperUntil { view.stateListenerRegistry.playerState.value == PLVMediaPlayerState.STATE_PLAYING }
        assertEquals(View.GONE, image.visibility)
        view.skip()
        // Skippable, so skip() ends the teaser at once: its callback is in the list without any
        // idling.
        assertEquals(listOf(PLVMediaPlayStage.HEAD_ADVERT, PLVMediaPlayStage.PLAYER_OPENING), finished)
        // video advert, not skippable: ends after its 2 s
        view.bindingHandler.show(content(PLVMediaPlayStage.TAIL_ADVERT, teaser, false, 2_000, false)) {
            finished += PLVMediaPlayStage.TAIL_ADVERT
        }
        view.skip()
        // The tail advert plays the same 10 000 ms teaser, so only its 2000 ms limit can end it
        // within these 2100 ms; the skip() above is expected to change nothing.
        looper.idleFor(Duration.ofMillis(2_100))
        assertEquals(PLVMediaPlayStage.TAIL_ADVERT, finished.last())
        view.destroy()
    }
}
