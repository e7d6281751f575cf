/*
 * Checks that the media overlay's duration text and volume bar follow a player through view-state
 * objects provided on their parent layout. ShadowMediaPlayer is given media info for the URL, so
 * the player can prepare with a known duration. The states are provided on the overlay before the
 * widgets are added and attached, and idle advances the main looper's clock, so timed player and
 * UI work runs before each assertion.
 */
package com.easefun.torlevo.streameralone.modules.streamer.overlay

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.sdk.PLVMediaPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MediaOverlayWidgetsTest {

    /**
     * Advances the main looper's clock by ms and runs every task that falls due; with 0 it runs
     * only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    @Test
    fun durationTextAndVolumeBarFollowThePlayer() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        val url = "https://media.example/overlay.mp4"
        // The MediaInfo gives a 75,000 ms duration and a 100 ms preparation delay for this data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(75_000, 100))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val player = PLVMediaPlayer()
        player.setMediaResource(PLVMediaResource.url(url))
        // One second covers the 100 ms preparation delay, so the duration is known before the
        // widgets are built.
        idle(1000)

        val overlay = FrameLayout(activity)
        LocalViewState.on(overlay).provide(MediaOverlaySettingViewState(player.stateListenerRegistry.durationState))
        LocalViewState.on(overlay).provide(MediaOverlayAudioSettingViewState(player))
        val duration = PLVSAStreamerMediaOverlayDurationTextView(activity)
        val volume = PLVSAStreamerMediaOverlayLocalVolumeSeekBar(activity)
        overlay.addView(duration)
        overlay.addView(volume)
        activity.setContentView(overlay)
        idle()
        // 75,000 ms is 1 minute 15 seconds, shown as "01:15".
        assertEquals("01:15", duration.text.toString())
        assertEquals(100, volume.progress)

        // the user moves the bar: the player's volume follows; the player's volume moves the bar
        volume.progress = 40
        idle()
        assertEquals(40, player.stateListenerRegistry.volume.value)
        player.setVolume(70)
        idle()
        assertEquals(70, volume.progress)

        // bounds: the bar keeps 0..100, and so does the player
        volume.progress = 150
        idle()
        assertEquals(100, player.stateListenerRegistry.volume.value)
        volume.progress = -5
        idle()
        assertEquals(0, player.stateListenerRegistry.volume.value)
        // Releases the player at the end of the test.
        player.destroy()
    }
}
