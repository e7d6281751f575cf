/*
 * Implements the player core interface without any playback. Every control method returns without
 * effect, and every query returns a fixed value: zero for traffic and position, an empty track
 * list, and null for trace content and screenshots. Only the two listener registries are real
 * objects, so callers can add listeners, but nothing in this class ever notifies them.
 * PLVMediaPlayerNoOpCoreProvider creates a new instance on each provide() call.
 */
package net.torlevo.android.player.core.api.noop

import android.graphics.Bitmap
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

/**
 * 播放器内核空实现。
 */
class PLVMediaPlayerNoOpCore : IPLVMediaPlayerCore {

    /**
     * Each instance gets its own registry, so listeners added to one no-op core are not shared
     * with another.
     */
    override val eventListenerRegistry: IPLVMediaPlayerEventListenerRegistry =
        PLVMediaPlayerEventListenerRegistry()

    override val stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry =
        PLVMediaPlayerStateListenerRegistry()

    /**
     * Always 0, because setDataSource stores nothing and nothing is ever fetched.
     */
    override val trafficStatisticByteCount: Long
        get() = 0

    override val currentPosition: Long
        get() = 0

    override val trackInfo: List<PLVMediaTrackInfo>
        get() = emptyList()

    override val startTraceContent: String?
        get() = null

    /**
     * Matches PLVMediaPlayerNoOpCoreProvider.coreIdentifier(), so the core and its provider report
     * the same name.
     */
    override fun identifier(): String {
        return "PLVMediaPlayerNoOpCore"
    }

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

    /**
     * Always null, because no frame is ever rendered.
     */
    override fun screenShot(): Bitmap? {
        return null
    }

    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {
    }

    /**
     * There is nothing to release, so calling this repeatedly, or calling other methods
     * afterwards, has no effect.
     */
    override fun destroy() {
    }
}
