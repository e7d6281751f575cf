/*
 * Exercises the player core from PLVMediaPlayerCoreIjkProvider on top of Robolectric's shadow
 * MediaPlayer. The tests cover state changes during playback, options and volume kept across
 * sources, buffering and video-size events, surface binding, provider probing with the no-op core,
 * and how option storages merge. setUp registers two playable URLs and captures every MediaPlayer
 * the core creates into player, so tests can inspect the engine beneath the core. Time passes only
 * through idle, which advances the paused main looper, and every wait is measured against the 100
 * ms preparation delay and 10 s duration registered in setUp.
 */
package net.torlevo.android.player.core

import android.app.Activity
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Looper
import android.view.SurfaceHolder
import android.widget.FrameLayout
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.config.PLVMediaPlayerConfigStorage
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.core.api.noop.PLVMediaPlayerNoOpCoreProvider
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum
import net.torlevo.android.player.core.api.render.PLVMediaPlayerSurfaceRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerTextureRenderView
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVUrlMediaDataSource
import net.torlevo.android.player.core.ijk.PLVMediaPlayerCoreIjkProvider
import net.torlevo.android.player.core.ijk.option.setupDefaultOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PLVMediaPlayerCoreTest {

    private val url = "http://media.example/a.mp4"
    private lateinit var player: MediaPlayer
    private lateinit var core: IPLVMediaPlayerCore
    /**
     * Kept as a field so a test can schedule events on the first URL, such as a buffer underrun,
     * before the core loads it.
     */
    private lateinit var mediaInfo: ShadowMediaPlayer.MediaInfo

    @Before
    fun setUp() {
        mediaInfo = ShadowMediaPlayer.MediaInfo(10_000, 100)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), mediaInfo)
        // A second URL that differs only by its query, so the same core can load a new source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("$url?2"), ShadowMediaPlayer.MediaInfo(10_000, 100))
        // Each new MediaPlayer replaces the last one in player, so assertions read the engine
        // behind the current source; because player is lateinit, reading it before any engine
        // exists throws.
        ShadowMediaPlayer.setCreateListener { mediaPlayer, _ -> player = mediaPlayer }
        core = PLVMediaPlayerCoreIjkProvider().provide()
    }

    /**
     * idle(0) runs only tasks already due; a positive ms advances the clock that far and runs
     * timed callbacks on the way.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Puts the view into a 320 by 320 FrameLayout of a fresh Activity and idles once, so it is
     * attached and measured before the core receives it.
     */
    private fun <T> inWindow(view: T): T where T : android.view.View {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { addView(view, 320, 320) })
        idle()
        return view
    }

    private val playerState get() = core.stateListenerRegistry.playerState.value

    @Test
    fun ijkCorePlaysAUrlInATextureViewAndTheStatesFollow() {
        val view = inWindow(PLVMediaPlayerTextureRenderView(RuntimeEnvironment.getApplication()))
        core.setRenderView(view)
        // Robolectric gives a TextureView no hardware surface: hand one in the way the system does
        val texture = SurfaceTexture(0)
        view.setSurfaceTexture(texture)
        view.surfaceTextureListener!!.onSurfaceTextureAvailable(texture, 320, 320)
        core.setDataSource(PLVUrlMediaDataSource(url))
        // 200 ms covers the 100 ms preparation, and with the default start on prepared the core is
        // already playing.
        idle(200)
        assertEquals(PLVMediaPlayerState.STATE_PLAYING, playerState)
        core.pause()
        core.seek(4_000)
        core.setSpeed(1.5F)
        // 600 ms later the core is still paused, so pause holds through a seek and a speed change.
        idle(600)
        assertEquals(PLVMediaPlayerState.STATE_PAUSED, playerState)
        assertEquals(4_000L, core.currentPosition)
        assertEquals(4_000L, core.stateListenerRegistry.progressState.value)
        assertEquals(10_000L, core.stateListenerRegistry.durationState.value)
        assertEquals(1.5F, core.stateListenerRegistry.speed.value)
        assertEquals(emptyList<Any>(), core.trackInfo)
        // The trace begins with the preparation cost, which equals the 100 ms delay registered for
        // this URL.
        assertTrue(core.startTraceContent!!.startsWith("prepare_cost=100"))
        assertEquals(320, core.screenShot()!!.width)
        core.start()
        // From 4_000 only 6 s of the 10_000 duration remain, so 7 s of idling reaches completion.
        idle(7_000)
        assertEquals(PLVMediaPlayerState.STATE_COMPLETED, playerState)
        try {
            // An anonymous PLVMediaDataSource subclass must be refused; the
            // IllegalArgumentException is the expected path, and the AssertionError fails the test
            // if nothing is thrown.
            core.setDataSource(object : PLVMediaDataSource() {})
            throw AssertionError("an unsupported data source must be refused")
        } catch (expected: IllegalArgumentException) {
        }
        core.destroy()
    }

    @Test
    fun startOnPreparedOffHoldsPlaybackAndOptionsVolumeSurviveANewSource() {
        core.setPlayerOption(listOf(PLVMediaPlayerOptionEnum.START_ON_PREPARED.value("0")))
        // 150 reaches the engine as 1F and -5 below reaches it as 0F, so values beyond the range
        // land on full and zero volume.
        core.setVolume(150)
        core.setDataSource(PLVUrlMediaDataSource(url))
        idle(200)
        // START_ON_PREPARED set to 0 holds the core at PREPARED after the 100 ms preparation; only
        // start() moves it on.
        assertEquals(PLVMediaPlayerState.STATE_PREPARED, playerState)
        assertEquals(1F, shadowOf(player).leftVolume)
        core.setVolume(-5)
        assertEquals(0F, shadowOf(player).rightVolume)
        core.start()
        idle(200)
        assertEquals(PLVMediaPlayerState.STATE_PLAYING, playerState)
        // reset clears the engine's options and volume; the core applies its stored ones again
        core.setDataSource(PLVUrlMediaDataSource("$url?2"))
        idle(200)
        assertEquals(PLVMediaPlayerState.STATE_PREPARED, playerState)
        // The new engine shows the stored volume of -5, that is 0F, and is held at PREPARED by the
        // stored start option.
        assertEquals(0F, shadowOf(player).leftVolume)
        core.clearPlayerOption()
        // With the options cleared, the next source starts on prepared again.
        core.setDataSource(PLVUrlMediaDataSource(url))
        idle(200)
        assertEquals(PLVMediaPlayerState.STATE_PLAYING, playerState)
    }

    @Test
    fun bufferingAndVideoSizeEventsReachStatesAndTheRenderView() {
        // Schedules an underrun at media offset 1_000 lasting 500 ms; playback begins after the
        // 100 ms preparation, so idling 1_200 ms lands inside it, and 600 ms more, at 1_800, is
        // past its end near 1_600.
        mediaInfo.scheduleBufferUnderrunAtOffset(1_000, 500)
        val view = inWindow(PLVMediaPlayerTextureRenderView(RuntimeEnvironment.getApplication()))
        core.setRenderView(view)
        core.setDataSource(PLVUrlMediaDataSource(url))
        idle(1_200)
        assertEquals(true, core.stateListenerRegistry.isBuffering().value)
        idle(600)
        assertEquals(false, core.stateListenerRegistry.isBuffering().value)
        // The shadow raises no buffering-percent or video-size callbacks, so the test takes the
        // listeners the core set from the MediaPlayer's private fields and calls them.
        ReflectionHelpers.getField<MediaPlayer.OnBufferingUpdateListener>(player, "mOnBufferingUpdateListener")
            .onBufferingUpdate(player, 40)
        ReflectionHelpers.getField<MediaPlayer.OnVideoSizeChangedListener>(player, "mOnVideoSizeChangedListener")
            .onVideoSizeChanged(player, 640, 360)
        idle()
        assertEquals(40, core.stateListenerRegistry.bufferPercent.value)
        assertEquals(Rect(0, 0, 640, 360), core.stateListenerRegistry.videoSize.value)
        // fitted into the 320x320 parent
        assertEquals(320 to 180, view.measuredWidth to view.measuredHeight)
    }

    @Test
    fun aSurfaceViewIsBoundAgainOnASecondSource() {
        val view = inWindow(PLVMediaPlayerSurfaceRenderView(RuntimeEnvironment.getApplication()))
        val holder = shadowOf(view).fakeSurfaceHolder
        // Robolectric creates no real surface, so the fake holder's callbacks are fired by hand,
        // as the system does on creation, before the core gets the view.
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        core.setRenderView(view)
        core.setDataSource(PLVUrlMediaDataSource(url))
        assertSame(holder, ReflectionHelpers.getField<SurfaceHolder>(player, "mSurfaceHolder"))
        // the first binding is torn down (display cleared), the view tells the new binding its surface at once
        core.setDataSource(PLVUrlMediaDataSource("$url?2"))
        // The rebinding happens at once on the second source: the same holder is on the engine
        // without any idling.
        assertSame(holder, ReflectionHelpers.getField<SurfaceHolder>(player, "mSurfaceHolder"))
        core.setRenderView(null)
        assertNull(ReflectionHelpers.getField<SurfaceHolder>(player, "mSurfaceHolder"))
    }

    @Test
    fun providersProbeAndTheNoOpCoreStaysInert() {
        val source = PLVUrlMediaDataSource(url)
        val providers = listOf(PLVMediaPlayerNoOpCoreProvider(), PLVMediaPlayerCoreIjkProvider())
        // maxBy picks the provider whose probe scores this URL highest, and the ijk provider
        // outscores the no-op one.
        assertEquals("PLVMediaPlayerCoreIjkImpl", providers.maxBy { it.probe(source) }.coreIdentifier())
        val noOp = providers[0].provide()
        noOp.setDataSource(source)
        noOp.start()
        // Even after a source, a start and 500 ms of idling, the no-op core stays IDLE and gives
        // no screenshot.
        idle(500)
        assertEquals(providers[0].coreIdentifier(), noOp.identifier())
        assertEquals(PLVMediaPlayerState.STATE_IDLE, noOp.stateListenerRegistry.playerState.value)
        assertNull(noOp.screenShot())
    }

    @Test
    fun externalOptionsWinAndBlankValuesFallBackToDefaults() {
        val config = PLVMediaPlayerConfigStorage()
        // setupDefaultOption fills only the internal storage; the external storage gets the
        // overrides below.
        setupDefaultOption(config.internalPlayerOptionStorage)
        val framedrop = PLVMediaPlayerOptionEnum.playerOption("framedrop")
        config.externalPlayerOptionStorage[framedrop] = framedrop.value("5")
        config.externalPlayerOptionStorage[PLVMediaPlayerOptionEnum.START_ON_PREPARED] = PLVMediaPlayerOptionEnum.START_ON_PREPARED.value("0")
        // The merged storage prefers the external framedrop value of 5, while the internal storage
        // keeps its 1.
        assertEquals("5", config.allOptionStorage.getOrDefault(framedrop).value)
        assertEquals("1", config.internalPlayerOptionStorage.getOrDefault(framedrop).value)
        // The merged storage holds 12 values while START_ON_PREPARED is set externally; once the
        // blank value removes that key, the count drops by one to 11.
        assertEquals(12, config.allOptionStorage.getValues().size)
        // a blank value removes the key, so the enum default answers again
        config.externalPlayerOptionStorage[PLVMediaPlayerOptionEnum.START_ON_PREPARED] = PLVMediaPlayerOptionEnum.START_ON_PREPARED.value(null)
        assertEquals("1", config.allOptionStorage.getOrDefault(PLVMediaPlayerOptionEnum.START_ON_PREPARED).value)
        assertEquals(11, config.allOptionStorage.getValues().size)
    }
}
