/*
 * Scans for cast renderers for two seconds, casts a URL to the first one found, and drives the
 * returned controller through pause, seek, volume, play and stop, printing each result. Renderer
 * names and media length come from system properties that are filled with defaults only when
 * unset, so they must be in place before the scan. The listener registry holds the shared play
 * state, position, duration and volume that printStates reads between steps. The sleeps give its
 * once-a-second polling time to update those values.
 */
import kotlinx.coroutines.runBlocking
import net.torlevo.android.common.libs.lang.Duration
import net.torlevo.android.media.cast.PLVMediaCastManager
import net.torlevo.android.media.cast.model.vo.PLVMediaCastResource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Casting over the native engine stand-in (stubs/native/plvmediacast.c, built into target/native): scan, cast a URL
 * to the first TV, pause, seek, set the volume, stop, printing the listener registry's states. The TVs and the media
 * length come from -Dplv.mediacast.renderers and -Dplv.mediacast.mediaDuration, here given defaults.
 *
 *     mvn -q -Pexample -Dexample=CastExample test
 */
@RunWith(RobolectricTestRunner::class)
class CastExample {
    private val registry = PLVMediaCastManager.listenerRegistry

    private fun printStates(step: String) = println("$step: playState=${registry.playState.value} position=${registry.currentPosition.value}" +
        " duration=${registry.duration.value} volume=${registry.volume.value}")

    @Test
    fun run() = runBlocking {
        // With the defaults the scan finds two renderers and the media lasts 120 seconds. The 90 s
        // seek below therefore lies inside the media, and the 200 s seek lies past its end.
        if (System.getProperty("plv.mediacast.renderers") == null) System.setProperty("plv.mediacast.renderers", "Living Room TV,Bedroom TV")
        if (System.getProperty("plv.mediacast.mediaDuration") == null) System.setProperty("plv.mediacast.mediaDuration", "120")

        val devices = PLVMediaCastManager.scanDevices(Duration.seconds(2))
        devices.forEach { println("found ${it.friendlyName} (${it.modelName}) at ${it.location}, ${it.udn}") }
        println("registry devices: ${registry.devices.value?.map { it.friendlyName }}")

        // first() throws NoSuchElementException when the scan found nothing, and getOrThrow
        // rethrows a failed cast.
        val controller = PLVMediaCastManager.startCast(devices.first(), PLVMediaCastResource("http://localhost/media/big-buck-bunny.mp4", "Big Buck Bunny"))
            .getOrThrow()
        printStates("cast to ${controller.device.friendlyName}")
        Thread.sleep(2500)
        printStates("after 2.5 s (polled each second)")
        // getOrNull prints a failed read-back as null instead of ending the run.
        println("pause: ${controller.pause()}, play state read back: ${controller.getPlayState().getOrNull()}")
        println("seek to 90 s: ${controller.seek(Duration.seconds(90))}, position: ${controller.getCurrentPosition().getOrNull()}")
        println("seek to 200 s: ${controller.seek(Duration.seconds(200))}")
        println("volume 65: ${controller.setVolume(65)}, read back: ${controller.getVolume().getOrNull()}")
        println("play: ${controller.play()}")
        Thread.sleep(1500)
        printStates("playing again")
        PLVMediaCastManager.stopCast(controller)
        printStates("stopped")
    }
}
