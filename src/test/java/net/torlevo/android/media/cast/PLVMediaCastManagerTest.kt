/*
 * Runs PLVMediaCastManager end to end against a native renderer whose device names and media
 * length come from system properties set before each scan. A test scans, casts to a found device
 * to get a controller, drives play, pause, seek and volume through it, and watches
 * listenerRegistry for state and completion. The @After stopCast ends any cast so that tests do
 * not share one. Playback advances in real time, so the tests sleep and poll with bounds instead
 * of moving a clock.
 */
package net.torlevo.android.media.cast

import android.os.Looper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import net.torlevo.android.common.libs.lang.Duration
import net.torlevo.android.common.libs.lang.di.DependScope
import net.torlevo.android.media.cast.di.mediaCastDependModule
import net.torlevo.android.media.cast.model.vo.PLVMediaCastDevice
import net.torlevo.android.media.cast.model.vo.PLVMediaCastException
import net.torlevo.android.media.cast.model.vo.PLVMediaCastPlayState.PAUSED
import net.torlevo.android.media.cast.model.vo.PLVMediaCastPlayState.PLAYING
import net.torlevo.android.media.cast.model.vo.PLVMediaCastPlayState.STOPPED
import net.torlevo.android.media.cast.model.vo.PLVMediaCastResource
import net.torlevo.android.media.cast.rx.PLVMediaCastManagerAdapterRxJava
import net.torlevo.android.media.cast.standin.MediaCastTvRemote
import net.torlevo.android.media.cast.usecase.UpdateMediaCastStateUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Casting to the native engine stand-in (stubs/native), whose renderers the system properties name. */
@RunWith(RobolectricTestRunner::class)
class PLVMediaCastManagerTest {
    private val registry = PLVMediaCastManager.listenerRegistry
    private val video = PLVMediaCastResource("http://localhost/video.mp4?a=1&b=2", "Video")

    /**
     * Sets the properties the renderer reads, then scans for 1.2 s and returns what was found.
     */
    private fun scan(mediaSeconds: Int): List<PLVMediaCastDevice> {
        System.setProperty("plv.mediacast.renderers", "Living Room TV,Bedroom TV")
        System.setProperty("plv.mediacast.mediaDuration", "$mediaSeconds")
        return runBlocking { PLVMediaCastManager.scanDevices(Duration.millis(1200)) }
    }

    /**
     * Casts to the second device found, Bedroom TV, and throws if the cast fails.
     */
    private fun cast(mediaSeconds: Int) = runBlocking { PLVMediaCastManager.startCast(scan(mediaSeconds)[1], video) }.getOrThrow()

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        // Polls every 50 ms for up to 8 s, then asserts once more, so a timeout fails with the
        // condition still false.
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue(condition())
    }

    /** Observes onPlayCompleted; the returned block runs the main thread's posted notices and gives what it got. */
    private fun completions(): () -> Duration? {
        var completed: Duration? = null
        // The observer stays registered; notices are posted to the main looper and land only when
        // the returned block idles it.
        registry.onPlayCompleted.observe { completed = it }
        return { shadowOf(Looper.getMainLooper()).idle(); completed }
    }

    @After
    fun stop() = runBlocking { PLVMediaCastManager.stopCast(null) }

    @Test
    fun scansEveryNamedRendererOnceThoughSeenEachRound() {
        val devices = scan(60)
        assertEquals(listOf("Living Room TV", "Bedroom TV"), devices.map { it.friendlyName })
        assertEquals(devices, registry.devices.value)
        assertEquals("urn:schemas-upnp-org:service:AVTransport:1", devices[0].services!![0].serviceType)
    }

    @Test
    fun castsAndControlsWithinBounds() = runBlocking {
        val controller = cast(60)
        assertEquals(PLAYING, registry.playState.value)
        // After 1.2 s of play, the renderer reports a position of at least 1 s.
        Thread.sleep(1200)
        assertTrue(controller.getCurrentPosition().getOrThrow() >= Duration.seconds(1))
        controller.pause().getOrThrow()
        assertEquals(PAUSED, controller.getPlayState().getOrThrow())
        controller.play().getOrThrow()
        controller.seek(Duration.seconds(30)).getOrThrow()
        controller.setVolume(70).getOrThrow()
        assertEquals(70, controller.getVolume().getOrThrow())
        assertTrue(controller.getCurrentPosition().getOrThrow() >= Duration.seconds(30))
        assertEquals(Duration.seconds(60), controller.getDuration().getOrThrow())
        // past the media's end: refused by the renderer, retried three times, then a control failure
        val started = System.currentTimeMillis()
        // Seeking to 61 s on 60 s media fails with code -3 only after the retries, which together
        // take at least 1.4 s.
        assertEquals(-3, (controller.seek(Duration.seconds(61)).exceptionOrNull() as PLVMediaCastException).code)
        assertTrue(System.currentTimeMillis() - started >= 1400)
        // 101 is refused by a bounds check that throws, rather than by a failed Result.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { controller.setVolume(101) } }
        // A device whose description location cannot be reached fails the cast with code -2.
        assertEquals(-2, (PLVMediaCastManager.startCast(scan(60)[0].copy(location = "http://localhost:1/none.xml"), video)
            .exceptionOrNull() as PLVMediaCastException).code)
    }

    @Test
    fun completedOnlyWhenPlayedToTheEnd() {
        // The first cast, on 60 s media, is stopped after 1.5 s, so completion must not fire.
        var completed = completions()
        cast(60)
        Thread.sleep(1500)
        runBlocking { PLVMediaCastManager.stopCast(null) }
        waitUntil { registry.playState.value == STOPPED }
        // The extra wait gives a late completion notice time to arrive before checking that none
        // came.
        Thread.sleep(300)
        assertNull(completed())

        completed = completions()
        // With 2 s media the renderer plays to the end, so onPlayCompleted carries 2 s and the
        // state becomes STOPPED.
        cast(2)
        waitUntil { completed() != null }
        assertEquals(Duration.seconds(2), completed())
        assertEquals(STOPPED, registry.playState.value)
    }

    @Test
    fun stopOnTheTvEndsTheCast() = runBlocking {
        val controller = cast(60)
        Thread.sleep(1200)
        // Stopping on the renderer side is picked up as STOPPED, and from then on the controller's
        // commands fail with -3.
        MediaCastTvRemote.pressStop()
        waitUntil { registry.playState.value == STOPPED }
        assertEquals(-3, (controller.pause().exceptionOrNull() as PLVMediaCastException).code)
    }

    @Test
    fun rxAdaptersEndOnSuccessAndOnError() {
        scan(60)
        // The earlier scan(60) sets the renderer properties; the Rx form then runs its own 0.6 s
        // scan, and every Single is bounded by a 5 s timeout.
        val devices = PLVMediaCastManagerAdapterRxJava.scanDevices(Duration.millis(600)).timeout(5, TimeUnit.SECONDS).blockingGet()
        val controller = PLVMediaCastManagerAdapterRxJava.startCast(devices[0], video).timeout(5, TimeUnit.SECONDS).blockingGet()
        controller.setVolume(40).timeout(5, TimeUnit.SECONDS).blockingGet()
        assertEquals(40, controller.getVolume().timeout(5, TimeUnit.SECONDS).blockingGet())
        // a bounds check that throws and a refused seek both end the Single with their error
        assertThrows(IllegalArgumentException::class.java) { controller.setVolume(-1).timeout(5, TimeUnit.SECONDS).blockingGet() }
        assertThrows(PLVMediaCastException::class.java) { controller.seek(Duration.seconds(99)).timeout(5, TimeUnit.SECONDS).blockingGet() }
        // stopCast takes the wrapped controller, not the Rx adapter.
        PLVMediaCastManagerAdapterRxJava.stopCast(controller.controller).timeout(5, TimeUnit.SECONDS).blockingGet()
        assertEquals(STOPPED, registry.playState.value)
    }

    @Test
    fun destroyingTheScopeStopsThePollTimer() {
        // Finds live poller threads by their fixed name; the before set excludes any left over
        // from other tests.
        fun pollers() = Thread.getAllStackTraces().keys.filter { it.name == "PLVMediaCast-UpdateMediaCastState" && it.isAlive }
        val before = pollers()
        val scope = DependScope(mediaCastDependModule)
        scope.get(UpdateMediaCastStateUseCase::class.java)
        // Getting the use case starts exactly one new poller thread.
        val poller = (pollers() - before.toSet()).single()
        assertTrue(poller.isDaemon)
        scope.destroy()
        // The 2 s bound on join makes a poller that never stops fail the next assertion instead of
        // hanging the test.
        poller.join(2000)
        assertFalse(poller.isAlive)
    }
}
