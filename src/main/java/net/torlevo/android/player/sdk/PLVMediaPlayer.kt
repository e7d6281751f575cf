/*
 * A media player facade that sends almost every call to a PLVBaseMediaPlayerDelegate. The
 * exceptions are setting a media resource and destroying. The business player that does the
 * playback lives in the delegate's internalPlayer slot and is borrowed from PLVMediaPlayerPool.
 * Each setMediaResource passes the current player to the pool with the new resource. If the pool
 * returns a different player, the old one is released and the new one takes its place, and the
 * resource is then forwarded to it. destroy returns the borrowed player to the pool before
 * destroying the delegate.
 */
package net.torlevo.android.player.sdk

import android.graphics.Bitmap

import net.torlevo.android.player.business.PLVMediaPlayerPool
import net.torlevo.android.player.business.scene.auxiliary.player.IPLVAuxiliaryMediaPlayer
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer
import net.torlevo.android.player.business.scene.common.player.PLVBaseMediaPlayerDelegate
import net.torlevo.android.player.business.scene.common.player.listener.IPLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

/**
 * Description：媒体播放器，业务播放器从播放器池中获取
 */
public class PLVMediaPlayer private constructor(private val delegate: PLVBaseMediaPlayerDelegate) : IPLVMediaPlayer {

    /*
    除设置媒体资源外，功能均派发到内部的 delegate 中处理
     */

    public constructor() : this(PLVBaseMediaPlayerDelegate())

    /**
     * A typed view over delegate.internalPlayer. It reads as null when the stored player is not an
     * IPLVMediaPlayer. Writing here is how the delegate learns which player it drives.
     */
    private var businessPlayer: IPLVMediaPlayer?
        get() = delegate.internalPlayer as? IPLVMediaPlayer
        set(value) {
            delegate.internalPlayer = value
        }

    override fun setMediaResource(mediaResource: PLVMediaResource) {
        // Once the delegate reports it is destroyed, the call is ignored and nothing is taken from
        // the pool.
        if (delegate.isDestroy) return
        // 从池里拿播放器开始播放
        val pooledPlayer = PLVMediaPlayerPool.acquireMediaPlayer(mediaResource, businessPlayer)
        // If the pool returns the same instance, it is simply reused. Otherwise the old player
        // goes back to the pool before the new one is stored, so only one pooled player is held at
        // a time.
        if (businessPlayer != pooledPlayer) {
            businessPlayer?.let { PLVMediaPlayerPool.releaseMediaPlayer(it) }
            businessPlayer = pooledPlayer
        }
        // The resource goes to the business player, not to the delegate.
        businessPlayer?.setMediaResource(mediaResource)
    }

    /**
     * Bit rate, output mode and route changes go through the delegate, whose internalPlayer holds
     * the business player set in setMediaResource.
     */
    override fun changeBitRate(bitRate: PLVMediaBitRate) =
        delegate.changeBitRate(bitRate)

    override fun changeMediaOutputMode(outputMode: PLVMediaOutputMode) =
        delegate.changeMediaOutputMode(outputMode)

    override fun changeRoute(route: PLVMediaRoute) =
        delegate.changeRoute(route)

    override fun destroy() {
        // The pooled player is detached and handed back to the pool rather than destroyed with the delegate.
        val player = businessPlayer
        // The slot is cleared before the release, so the delegate no longer references the pooled
        // player.
        businessPlayer = null
        player?.let { PLVMediaPlayerPool.releaseMediaPlayer(it) }
        // The delegate is destroyed last, after it has lost its reference to the pooled player.
        delegate.destroy()
    }

    override fun pause() =
        delegate.pause()

    override fun restart() { delegate.restart() }

    override fun setAutoContinue(autoContinue: Boolean) =
        delegate.setAutoContinue(autoContinue)

    override fun setVolume(volume: Int) = delegate.setVolume(volume)

    override fun setSpeed(speed: Float) = delegate.setSpeed(speed)

    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) = delegate.setAspectRatio(aspectRatio)

    override fun screenShot(): Bitmap? = delegate.screenShot()

    override fun setLoopCount(loop: Int) = delegate.setLoopCount(loop)

    override fun start() = delegate.start()

    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) = delegate.setPlayerOption(options)

    override fun clearPlayerOption() = delegate.clearPlayerOption()

    override fun seek(seekPos: Long) = delegate.seek(seekPos)

    override fun setRenderView(renderView: IPLVMediaPlayerRenderView?) = delegate.setRenderView(renderView)

    override fun setShowSubtitles(showSubtitles: List<PLVMediaSubtitle>) = delegate.setShowSubtitles(showSubtitles)

    override fun bindAuxiliaryPlayer(auxiliary: IPLVAuxiliaryMediaPlayer) = delegate.bindAuxiliaryPlayer(auxiliary)

    override fun setDataSource(dataSource: PLVMediaDataSource) = delegate.setDataSource(dataSource)

    override fun setLogLevel(level: PLVMediaPlayerLogLevel) = delegate.setLogLevel(level)

    override val eventListenerRegistry: IPLVMediaPlayerEventListenerRegistry
        get() = delegate.eventListenerRegistry

    override val stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry
        get() = delegate.stateListenerRegistry

    override val businessListenerRegistry: IPLVMediaPlayerBusinessListenerRegistry
        get() = delegate.businessListenerRegistry

    override val startTraceContent: String?
        get() = delegate.startTraceContent

    override val currentPosition: Long
        get() = delegate.currentPosition

    override val trackInfo: List<PLVMediaTrackInfo>
        get() = delegate.trackInfo

    override val trafficStatisticByteCount: Long
        get() = delegate.trafficStatisticByteCount

    override fun identifier(): String = delegate.identifier()
}
