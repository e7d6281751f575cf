/*
 * Plays a VOD resource with adverts through a PLVMediaPlayer bound to a PLVAuxiliaryVideoView. It
 * logs, with the elapsed time from at(), every stage change, every advert the view shows and the
 * subtitle tracks. The test waits for the head-advert stage, tries a skip and idles past that
 * advert. It then waits for the view to play the teaser and skips it after a second. Next it waits
 * for the main player to play, turns on the first subtitle track and samples position and cue once
 * a second for ten seconds. The advert media URLs are registered with ShadowMediaPlayer so the
 * engine can open them.
 */
import android.os.Looper
import android.os.SystemClock
import net.torlevo.android.idleMainLooperUntil
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMainAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVViewerParam
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.sdk.PLVAuxiliaryVideoView
import net.torlevo.android.player.sdk.PLVMediaPlayer
import net.torlevo.stubs.backend.BackendStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/**
 * A VOD whose video JSON (stubs/data/player.json, "vod-user-1_ad") has an image head advert (3 s), a video teaser
 * (5 s, skipped after 1 s), a 10 s content with two SRT tracks and an image tail advert (2 s), played by a
 * PLVMediaPlayer with a PLVAuxiliaryVideoView bound. Prints each stage and advert with the time it starts, and the
 * English cue each second of the content.
 *
 *     mvn -q -Pexample -Dexample=VodAdvertExample test
 */
@RunWith(RobolectricTestRunner::class)
class VodAdvertExample {
    /**
     * This is a getter, so each use fetches the main looper's shadow afresh.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Set when the test instance is built, so at() measures from there. Robolectric's SystemClock
     * moves only as the looper is idled, so the printed times are simulated seconds. For example,
     * 3 500 ms elapsed formats as "  3.5 s".
     */
    private val start = SystemClock.uptimeMillis()
    private fun at() = "%5.1f s".format((SystemClock.uptimeMillis() - start) / 1000.0)

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        app.contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        println("backend stand-in: ${BackendStandIn.start()}")
        listOf("ad_1", "teaser").forEach {
            // Each advert video gets a 10 000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://mp4.video-cdn.example/vod-user-1/$it.mp4"), ShadowMediaPlayer.MediaInfo(10_000, 0))
        }
        val view = PLVAuxiliaryVideoView(app)
        view.auxiliaryListenerRegistry.onShowAdvertEvent.observe {
            println("${at()}  auxiliary view shows ${if (it.dataSource.isImage) "image" else "video"} ${it.dataSource.url} " +
                    "for ${it.dataSource.showDuration} ms${if (it.dataSource.canSkip) ", skippable" else ""}")
        }
        val player = PLVMediaPlayer()
        // The view is bound before the resource is set, so it is already attached when the first
        // stage begins.
        player.bindAuxiliaryPlayer(view)
        val registry = player.businessListenerRegistry
        registry.currentMediaPlayStage.observe { println("${at()}  stage $it") }
        // Empty track lists are not printed.
        registry.supportSubtitles.observe { tracks -> if (tracks.isNotEmpty()) println("${at()}  subtitle tracks: ${tracks.map { it.name }}") }
        player.setMediaResource(PLVMediaResource.vod("vod-user-1_ad", PLVVodMainAccountAuthentication("vod-user-1", "vod-main-secret"), PLVViewerParam("viewer-42", "Ada")))

        // Waits for the stage rather than for a span of time, so the skip below is tried only
        // while the head advert is current.
        idleMainLooperUntil { registry.currentMediaPlayStage.value == PLVMediaPlayStage.HEAD_ADVERT }
        println("${at()}  skip (the head advert may not be skipped)")
        view.skip()
        // The 3 000 ms match the head advert's length. Then the view's own playerState has to
        // reach STATE_PLAYING before the one second that precedes the teaser skip is counted.
        looper.idleFor(Duration.ofMillis(3_000))
        idleMainLooperUntil { view.stateListenerRegistry.playerState.value == PLVMediaPlayerState.STATE_PLAYING }
        looper.idleFor(Duration.ofMillis(1_000))
        println("${at()}  skip the teaser")
        view.skip()
        // The content counts as started once the main player, not the auxiliary view, reports
        // STATE_PLAYING.
        idleMainLooperUntil { player.stateListenerRegistry.playerState.value == PLVMediaPlayerState.STATE_PLAYING }
        // take(1) turns on only the first track in the list.
        player.setShowSubtitles(registry.supportSubtitles.value!!.take(1))
        // The condition is never true, so this wait lasts as long as the helper idles before it
        // returns, letting work in flight run before sampling starts.
        idleMainLooperUntil { false }
        repeat(10) {
            // Prints the first cue or "(none)". Line breaks become " / " so that every sample
            // stays on one line.
            println("${at()}  content at ${player.currentPosition} ms, cue: ${registry.currentSubtitleTexts.value!!.values.firstOrNull() ?: "(none)"}".replace("\n", " / "))
            looper.idleFor(Duration.ofMillis(1_000))
        }
        // Three more seconds give the tail advert, stated as 2 s long, time to show before both
        // objects are destroyed.
        looper.idleFor(Duration.ofMillis(3_000))
        // The player is destroyed before the view bound to it.
        player.destroy()
        view.destroy()
    }
}
