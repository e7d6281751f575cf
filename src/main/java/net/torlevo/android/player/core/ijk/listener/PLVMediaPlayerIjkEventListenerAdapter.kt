/*
 * Bridges IjkMediaPlayer callbacks into eventListenerRegistry. Construction installs one listener
 * per callback, and each listener converts its arguments into an event object or plain value and
 * assigns it. destroy uninstalls all seven listeners. Nothing here writes the state registry,
 * which is taken from core.
 */
package net.torlevo.android.player.core.ijk.listener

import android.graphics.Bitmap
import com.easefun.polyv.mediasdk.player.IjkMediaPlayer
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnBufferingUpdateEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnErrorEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnVideoSizeChangedEvent
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

/**
 * 将 IjkMediaPlayer 的回调转为事件，写入 [eventListenerRegistry]。
 * It is the last target of the provider's proxy, whose calls answer with the last target's result:
 * its getters therefore answer with [core]'s values, and its controls do nothing, the core does them.
 */
class PLVMediaPlayerIjkEventListenerAdapter(
    private val core: IPLVMediaPlayerCore,
    private val internalPlayer: IjkMediaPlayer,
    override val eventListenerRegistry: PLVMediaPlayerEventListenerRegistry,
) : IPLVMediaPlayerCore {

    /**
     * Listeners are installed at construction, so events flow as soon as the adapter exists.
     */
    init {
        // Prepared and completion carry no data, so Unit is assigned and only the occurrence
        // reaches observers.
        internalPlayer.setOnPreparedListener { eventListenerRegistry.onPrepared.value = Unit }
        internalPlayer.setOnCompletionListener { eventListenerRegistry.onCompleted.value = Unit }
        internalPlayer.setOnInfoListener { _, what, extra ->
            eventListenerRegistry.onInfo.value = PLVMediaPlayerOnInfoEvent(what, extra)
            // Returning true reports the info to IjkMediaPlayer as handled.
            true
        }
        // Handled, so the player does not report a completion after the error.
        internalPlayer.setOnErrorListener { _, what, extra ->
            eventListenerRegistry.onError.value = PLVMediaPlayerOnErrorEvent(what, extra)
            true
        }
        internalPlayer.setOnBufferingUpdateListener { _, percent ->
            eventListenerRegistry.onBuffering.value = PLVMediaPlayerOnBufferingUpdateEvent(percent)
        }
        // The sample aspect pair passes through untouched. Fed to setVideoSampleAspectRatio, a
        // pair such as 16/15 makes the measurer widen 720 to 720*16/15 = 768.
        internalPlayer.setOnVideoSizeChangedListener { _, width, height, sarNum, sarDen ->
            eventListenerRegistry.onVideoSizeChangedEvent.value = PLVMediaPlayerOnVideoSizeChangedEvent(width, height, sarNum, sarDen)
        }
        // The three values are written as sample rate, channels, then bit depth, so
        // onAudioBitDepth is assigned last, after the other two already hold the new values.
        internalPlayer.setOnAudioFormatListener { _, sampleRate, channels, bitDepth ->
            eventListenerRegistry.onAudioSampleRate.value = sampleRate
            eventListenerRegistry.onAudioChannels.value = channels
            eventListenerRegistry.onAudioBitDepth.value = bitDepth
        }
    }

    /**
     * Each getter reads core on every access; nothing is cached here.
     */
    override val stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry get() = core.stateListenerRegistry

    override val trafficStatisticByteCount: Long get() = core.trafficStatisticByteCount

    override val currentPosition: Long get() = core.currentPosition

    override val trackInfo: List<PLVMediaTrackInfo> get() = core.trackInfo

    override val startTraceContent: String? get() = core.startTraceContent

    override fun identifier(): String = core.identifier()

    /**
     * The screenshot comes from core, and a null Bitmap is returned as is.
     */
    override fun screenShot(): Bitmap? = core.screenShot()

    /**
     * Passing null detaches each listener so internalPlayer no longer writes into the registry.
     * The registry itself and core are left untouched.
     */
    override fun destroy() {
        internalPlayer.setOnPreparedListener(null)
        internalPlayer.setOnCompletionListener(null)
        internalPlayer.setOnInfoListener(null)
        internalPlayer.setOnErrorListener(null)
        internalPlayer.setOnBufferingUpdateListener(null)
        internalPlayer.setOnVideoSizeChangedListener(null)
        internalPlayer.setOnAudioFormatListener(null)
    }

    /**
     * Empty like every control below, so calling any of them on this adapter leaves internalPlayer
     * unchanged.
     */
    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {
    }

    override fun clearPlayerOption() {
    }

    override fun setRenderView(view: IPLVMediaPlayerRenderView?) {
    }

    override fun setDataSource(dataSource: PLVMediaDataSource) {
    }

    override fun setLoopCount(count: Int) {
    }

    override fun start() {
    }

    override fun pause() {
    }

    override fun seek(position: Long) {
    }

    override fun setSpeed(speed: Float) {
    }

    override fun setVolume(volume: Int) {
    }

    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
    }

    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {
    }
}
