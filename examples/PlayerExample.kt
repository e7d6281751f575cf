/*
 * Runs an activity that hosts a PLVVideoView, observes its state registry and plays the URL from
 * its intent. The test then drives seek, pause, speed, volume, loop count and start, swaps in a
 * URI resource, sets and reads the device brightness and volume, and destroys the activity. Both
 * sources are registered with ShadowMediaPlayer before the activity starts, so the player finds
 * their media info when it opens them. Main-looper time only moves when idle is called, so
 * callbacks and scheduled work run between the steps.
 */
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.sdk.PLVDeviceManager
import net.torlevo.android.player.sdk.PLVVideoView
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
 * An activity with a PLVVideoView playing a URL and printing the player's states as they change; then a URI,
 * the playback controls, the device helpers and destroy. The IJK engine stand-in plays through Android's
 * MediaPlayer, whose Robolectric shadow simulates the sources described below.
 *
 *     mvn -q -Pexample -Dexample=PlayerExample test
 */
class PlayerExampleActivity : Activity() {
    /**
     * This is lateinit because it can only be built once onCreate has a context. The test reads it
     * through the controller after setup, so it must not be touched before onCreate.
     */
    lateinit var videoView: PLVVideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoView = PLVVideoView(this)
        setContentView(videoView)
        // The observers are registered before setMediaResource, so no transition caused by setting
        // the resource can be missed.
        videoView.stateListenerRegistry.run {
            playerState.observe { println("  player state: $it") }
            playingState.observe { println("  playing state: $it") }
            durationState.observe { println("  duration: $it ms") }
            speed.observe { println("  speed: $it") }
            volume.observe { println("  volume: $it") }
        }
        // The !! throws if the activity is started without the url extra; the test always puts
        // one.
        videoView.setMediaResource(PLVMediaResource.url(intent.getStringExtra("url")!!))
    }

    override fun onDestroy() {
        // Releases the player when the activity is destroyed. The test calls identifier()
        // afterwards to show what is left behind.
        videoView.destroy()
        super.onDestroy()
    }
}

@RunWith(RobolectricTestRunner::class)
class PlayerExample {
    /**
     * Advances the main looper's clock by ms and runs everything that falls due in that span. For
     * example, idle(1000) lets one second of playback and its callbacks pass.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun run() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.easefun.polyv.livedemo.plvcommonlibs")?.close()
        val url = "https://media.example/trailer.mp4"
        val uri = Uri.parse("file:///sdcard/Movies/holiday.mp4")
        // MediaInfo takes a duration and a preparation delay in milliseconds. Here the URL reports
        // 90 000 ms after 200 ms of preparing, and the URI 45 000 ms after 100 ms. The key must
        // equal the data source the engine sets, or the shadow has no info for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(90_000, 200))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.toString()), ShadowMediaPlayer.MediaInfo(45_000, 100))

        println("start the activity with $url")
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), PlayerExampleActivity::class.java).putExtra("url", url)
        // setup() runs create, start, post-create, resume and visible, so onCreate has already set
        // the resource when this returns.
        val controller = Robolectric.buildActivity(PlayerExampleActivity::class.java, intent).setup()
        val view = controller.get().videoView
        idle(1000)
        println("seek to 30 s, pause")
        // Seek and pause are issued back to back. currentPosition is read only after the 600 ms
        // idle, so the printed value comes after both.
        view.seek(30_000)
        view.pause()
        idle(600)
        println("  position: ${view.currentPosition} ms")
        println("speed 1.5, volume 40, loop twice, start")
        view.setSpeed(1.5F)
        view.setVolume(40)
        view.setLoopCount(2)
        view.start()
        idle(2000)
        println("  position: ${view.currentPosition} ms")

        println("set the URI $uri")
        // Switches to the URI source, whose registered info prepares in 100 ms, so one second of
        // idling is enough to open it.
        view.setMediaResource(PLVMediaResource.uri(uri))
        idle(1000)
        println("  core: ${view.identifier()}")

        val activity = controller.get()
        // Each value is read straight back from the same activity to show what the helpers report.
        PLVDeviceManager.setBrightness(activity, 70)
        PLVDeviceManager.setVolume(activity, 60)
        println("device: brightness ${PLVDeviceManager.getBrightness(activity)}, volume ${PLVDeviceManager.getVolume(activity)}")

        println("destroy the activity")
        // Goes through pause and stop before destroy, in lifecycle order; destroy reaches
        // onDestroy, which calls videoView.destroy().
        controller.pause().stop().destroy()
        idle(600)
        // The quotes make an empty identifier visible in the output.
        println("  core after destroy: '${view.identifier()}'")
    }
}
