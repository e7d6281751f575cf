/*
 * Runs a series of VOD scenarios against BackendStandIn. It lists the account's videos, plays an
 * MP4 with the main account, changes its bitrate, seeks and destroys the player. A second player
 * then starts on the same resource and is checked for resuming; it is switched to an encrypted HLS
 * with a child account, its route is changed, and finally an unknown vid is set. A media-info
 * provider on ShadowMediaPlayer records each URL the engine opens in opened. waitPlaying uses that
 * URL to tell which stream is in use before waiting for progress.
 */
import kotlinx.coroutines.runBlocking
import net.torlevo.android.idleMainLooperUntil
import net.torlevo.android.player.business.scene.common.model.datasource.PLVGeneralApiManager
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodChildAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMainAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVViewerParam
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.sdk.PLVMediaPlayer
import net.torlevo.stubs.backend.BackendStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * VOD playback against the backend stand-in (stubs/data/player.json): an MP4 with the main account, an encrypted
 * HLS with a child account (the play token is fetched), a bitrate and a route change, resuming from the saved
 * position, the error for an unknown vid and the account's video list. Android's MediaPlayer shadow stands for the
 * CDN: it prints each URL the engine opens.
 *
 *     mvn -q -Pexample -Dexample=VodExample test
 */
@RunWith(RobolectricTestRunner::class)
class VodExample {
    /**
     * Fixes the first argument of idleMainLooperUntil to 100 for every wait in this example.
     */
    private fun idleUntil(done: () -> Boolean) = idleMainLooperUntil(100, done)

    /**
     * Attached once per player, so both the first and the second player print their states,
     * bitrate, route and errors.
     */
    private fun PLVMediaPlayer.printStates() {
        stateListenerRegistry.playerState.observe { println("  player state: $it") }
        businessListenerRegistry.run {
            currentMediaBitRate.observe { println("  bitrate: ${it.name}") }
            currentMediaRoute.observe { println("  route: ${it.name}") }
            businessErrorEvent.observe { println("  error: $it") }
        }
    }

    /** Lets the saves and requests in flight finish. */
    private fun settle() = idleUntil { false }

    /** The URL the engine opened last. */
    private var opened = ""

    /** Waits for the engine to open a URL containing [part], then for playback. */
    private fun PLVMediaPlayer.waitPlaying(part: String) {
        // Matches a substring of the last opened URL, for example "mp4_3" for the first MP4 stream
        // and "mp4_1" after the bitrate change. It then requires STATE_PLAYING together with a
        // position above zero, so playback has actually advanced.
        idleUntil { part in opened }
        idleUntil { stateListenerRegistry.playerState.value == PLVMediaPlayerState.STATE_PLAYING && currentPosition > 0 }
    }

    @Test
    fun run() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        println("backend stand-in: ${BackendStandIn.start()}")
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val url = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source)
            println("  engine opens $url")
            // Only the last URL is kept, and waitPlaying's first check reads it.
            opened = url.toString()
            ShadowMediaPlayer.MediaInfo(300_000, 100)
        }
        val main = PLVVodMainAccountAuthentication("vod-user-1", "vod-main-secret")
        val child = PLVVodChildAccountAuthentication("vod-app-1", "vod-child-secret")
        val viewer = PLVViewerParam("viewer-42", "Ada")

        println("list the account's videos")
        // runBlocking waits for the suspend call. getOrThrow rethrows a failed request, and a null
        // data list prints nothing.
        runBlocking { PLVGeneralApiManager.getVodVideoList(main, 1, 10) }.getOrThrow().data?.forEach { println("  ${it.vid}: ${it.title}") }

        println("MP4 with the main account")
        val player = PLVMediaPlayer()
        // Auto-continue is on for both players. The second one relies on it to resume from the
        // position the first one saved.
        player.setAutoContinue(true)
        player.printStates()
        val mp4 = PLVMediaResource.vod("vod-user-1_mp4", main, viewer)
        player.setMediaResource(mp4)
        player.waitPlaying("mp4_3")
        println("change the bitrate to ${PLVMediaBitRate.VOD_FLUENCY.name}")
        player.changeBitRate(PLVMediaBitRate.VOD_FLUENCY)
        player.waitPlaying("mp4_1")
        // 65 000 ms is also the threshold the second player must reach, which shows it resumed
        // rather than started at zero.
        player.seek(65_000)
        idleUntil { player.currentPosition >= 65_000 }
        println("stop at ${player.currentPosition} ms")
        player.destroy()
        // settle comes after destroy so that saving the position finishes before the new player
        // reads it.
        settle()

        println("start again: resumes from the saved position")
        val again = PLVMediaPlayer()
        again.setAutoContinue(true)
        again.printStates()
        again.setMediaResource(mp4)
        // There is no waitPlaying here, because opened still holds a matching MP4 URL from before.
        // Reaching 65 000 ms is the sign of the resume.
        idleUntil { again.currentPosition >= 65_000 }
        println("  position: ${again.currentPosition} ms")

        println("encrypted HLS with a child account")
        again.setMediaResource(PLVMediaResource.vod("vod-user-1_hls", child, viewer))
        again.waitPlaying("hls.video-cdn.example")
        println("change the route to the second")
        // getOrNull(1) picks the second route; when fewer than two routes are offered, nothing is
        // changed.
        again.businessListenerRegistry.supportMediaRoutes.value?.getOrNull(1)?.let { again.changeRoute(it) }
        again.waitPlaying("ab-mts.video-cdn.example")

        println("an unknown vid")
        again.setMediaResource(PLVMediaResource.vod("vod-user-1_nope", main, viewer))
        // No stream is expected to open for this vid, so settle replaces waitPlaying. Any error
        // arrives through the businessErrorEvent observer set in printStates.
        settle()
        again.destroy()
    }
}
