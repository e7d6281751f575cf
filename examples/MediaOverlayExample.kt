/*
 * Registers media info for a URL with Robolectric's ShadowMediaPlayer and starts a PLVMediaPlayer
 * on it. It provides two view states on a FrameLayout so that the duration text view and volume
 * seek bar added under it can find them. The bar is moved to several values and the player's
 * volume printed each time. Then the player's volume is set and the bar read back, covering the
 * binding in both directions. Each change is followed by idling the main looper so posted updates
 * have run.
 */
import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import com.easefun.torlevo.streameralone.modules.streamer.overlay.LocalViewState
import com.easefun.torlevo.streameralone.modules.streamer.overlay.MediaOverlayAudioSettingViewState
import com.easefun.torlevo.streameralone.modules.streamer.overlay.MediaOverlaySettingViewState
import com.easefun.torlevo.streameralone.modules.streamer.overlay.PLVSAStreamerMediaOverlayDurationTextView
import com.easefun.torlevo.streameralone.modules.streamer.overlay.PLVSAStreamerMediaOverlayLocalVolumeSeekBar
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.sdk.PLVMediaPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/**
 * The media overlay's duration text and local volume bar bound to a playing PLVMediaPlayer: the bar is moved,
 * then the player's volume is set, and both are printed.
 *
 *     mvn -q -Pexample -Dexample=MediaOverlayExample test
 */
@RunWith(RobolectricTestRunner::class)
class MediaOverlayExample {
    /**
     * Advances the main looper's clock by ms and runs what falls due; the default 0 runs only what
     * is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun run() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        val url = "https://media.example/overlay.mp4"
        // MediaInfo takes a duration and a preparation delay: 225,000 ms (3:45) of media prepared
        // after 100 ms, which the one-second idle below covers.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(225_000, 100))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val player = PLVMediaPlayer()
        player.setMediaResource(PLVMediaResource.url(url))
        idle(1000)
        println("playing $url: ${player.stateListenerRegistry.playerState.value}")

        val overlay = FrameLayout(activity)
        // Both states are provided on overlay before the child views are attached and the content
        // view is set.
        LocalViewState.on(overlay).provide(MediaOverlaySettingViewState(player.stateListenerRegistry.durationState))
        LocalViewState.on(overlay).provide(MediaOverlayAudioSettingViewState(player))
        val duration = PLVSAStreamerMediaOverlayDurationTextView(activity).also { overlay.addView(it) }
        val volume = PLVSAStreamerMediaOverlayLocalVolumeSeekBar(activity).also { overlay.addView(it) }
        activity.setContentView(overlay)
        idle()
        println("duration text: ${duration.text}, volume bar: ${volume.progress}")
        // 25, 0 and 100 cover the middle and both ends of the bar.
        for (progress in listOf(25, 0, 100)) {
            volume.progress = progress
            idle()
            println("bar moved to $progress: player volume ${player.stateListenerRegistry.volume.value}")
        }
        // Set on the player side, so the next print shows whether the bar follows a change it did
        // not make.
        player.setVolume(60)
        idle()
        println("player volume set to 60: bar ${volume.progress}")
        player.destroy()
    }
}
