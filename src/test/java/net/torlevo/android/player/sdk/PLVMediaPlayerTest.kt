/*
 * Exercises PLVVideoView, PLVMediaPlayer and PLVMediaPlayerPool on Robolectric, where every source
 * is a ShadowMediaPlayer entry registered in setUp. The first test follows the state flows on a
 * view's stateListenerRegistry across a URL source and then a content URI. The second pins down
 * how the pool hands out, keeps and takes back players. Every wait is a fixed idle of the main
 * looper.
 */
package net.torlevo.android.player.sdk

import android.app.Activity
import android.net.Uri
import android.os.Looper
import net.torlevo.android.player.business.PLVMediaPlayerPool
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PLVMediaPlayerTest {
    private val url = "https://media.example/a.mp4"
    private val uri = Uri.parse("file:///sdcard/b.mp4")
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        // Both sources are known to the shadow player: 60 000 ms and 30 000 ms long, each taking
        // 100 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 100))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.toString()), ShadowMediaPlayer.MediaInfo(30_000, 100))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Advances the main looper's clock by ms and runs what fell due; 0 runs only what is already
     * pending.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    @Test
    fun videoViewPlaysUrlThenUriKeepingTheConfig() {
        val view = PLVVideoView(activity)
        activity.setContentView(view)
        // Set before any resource exists; the asserts at the end expect both still in force on the
        // second player.
        view.setSpeed(1.5F)
        view.setVolume(30)
        view.setMediaResource(PLVMediaResource.url(url))
        // 1000 ms covers the 100 ms preparation and the start that follows it.
        idle(1000)
        assertEquals(PLVMediaPlayerState.STATE_PLAYING, view.stateListenerRegistry.playerState.value)
        assertEquals(60_000L, view.stateListenerRegistry.durationState.value)
        view.seek(10_000)
        view.pause()
        idle(600)
        assertEquals(PLVMediaPlayerState.STATE_PAUSED, view.stateListenerRegistry.playerState.value)
        // The pause follows the seek directly, so the paused position is the seek target.
        assertEquals(10_000L, view.currentPosition)

        // another resource type: another pooled player, the speed and volume replayed onto it
        view.setMediaResource(PLVMediaResource.uri(uri))
        idle(1000)
        assertEquals(PLVMediaPlayerState.STATE_PLAYING, view.stateListenerRegistry.playerState.value)
        assertEquals(30_000L, view.stateListenerRegistry.durationState.value)
        assertEquals(1.5F, view.stateListenerRegistry.speed.value)
        assertEquals(30, view.stateListenerRegistry.volume.value)
    }

    @Test
    fun poolReusesThePlayerPerTypeAndTakesItBackOnRelease() {
        val urlPlayer = PLVMediaPlayerPool.acquireMediaPlayer(PLVMediaResource.url(url), null)!!
        // The second argument is the player in hand. For another URL, which is the same resource
        // type, the pool returns that same player; for a URI it gives a different one.
        assertSame(urlPlayer, PLVMediaPlayerPool.acquireMediaPlayer(PLVMediaResource.url("https://media.example/c.mp4"), urlPlayer))
        val uriPlayer = PLVMediaPlayerPool.acquireMediaPlayer(PLVMediaResource.uri(uri), urlPlayer)!!
        assertNotSame(urlPlayer, uriPlayer)
        PLVMediaPlayerPool.releaseMediaPlayer(uriPlayer)
        // Once released, the URI player is handed out again on the next URI request.
        assertSame(uriPlayer, PLVMediaPlayerPool.acquireMediaPlayer(PLVMediaResource.uri(uri), null))

        // the last released player is taken first; destroy hands it back, stopped
        PLVMediaPlayerPool.releaseMediaPlayer(urlPlayer)
        val player = PLVMediaPlayer()
        player.setMediaResource(PLVMediaResource.url(url))
        idle(1000)
        // Playback set up through the new PLVMediaPlayer shows on urlPlayer's registry, so the
        // wrapper runs on the released pooled player.
        assertEquals(PLVMediaPlayerState.STATE_PLAYING, urlPlayer.stateListenerRegistry.playerState.value)
        assertEquals("PLVMediaPlayerCoreIjkImpl", player.identifier())
        player.destroy()
        // back in the pool without its core
        assertEquals("", urlPlayer.identifier())
        // Destroy put it back, so the next URL request gets it again.
        assertSame(urlPlayer, PLVMediaPlayerPool.acquireMediaPlayer(PLVMediaResource.url(url), null))
    }
}
