/*
 * Wraps a swappable core player so that callers hold one stable object while the player underneath
 * changes. Each setter that has a slot in configStorage records its value there and then forwards
 * it to the current player. Assigning internalPlayer replays those stored values onto the new
 * player and points the event, state and business listener delegates at its registries. Control
 * calls go through a dynamic proxy over the same MutableValue, so they reach whichever player is
 * current. Calls that exist only on IPLVMediaPlayer go through a safe cast and do nothing when the
 * current player is only a core.
 */
package net.torlevo.android.player.business.scene.common.player

import android.graphics.Bitmap

import java.lang.ref.WeakReference

import net.torlevo.android.player.business.scene.auxiliary.player.IPLVAuxiliaryMediaPlayer
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.common.player.listener.IPLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.business.scene.common.player.listener.PLVMediaPlayerBusinessListenerRegistryDelegate
import net.torlevo.android.player.core.api.IPLVMediaPlayerControl
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.config.PLVMediaPlayerConfigStorage
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerEventListenerRegistryDelegate
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerStateListenerRegistryDelegate
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel
import net.torlevo.android.player.sdk.foundation.lang.MutableValue
import net.torlevo.android.player.sdk.foundation.lang.PLVDynamicProxy

/**
 * 播放器代理，将调用转发给内部播放器，并保存配置以便在更换内部播放器时重新应用。
 *
 * @param internalPlayerMutable 内部播放器的可变实例
 */
class PLVBaseMediaPlayerDelegate(
    private val internalPlayerMutable: MutableValue<IPLVMediaPlayerCore?> = MutableValue(),
) : IPLVMediaPlayer, IPLVMediaPlayerControl by PLVDynamicProxy.forClass(IPLVMediaPlayerControl::class.java)
    .delegateToMutable(internalPlayerMutable) {

    /**
     * 播放器是否已销毁
     */
    @Volatile
    var isDestroy: Boolean = false

    /**
     * 辅助播放器的弱引用
     */
    private var auxiliaryPlayerRef: WeakReference<IPLVAuxiliaryMediaPlayer?>? = null

    /**
     * 播放器配置存储
     */
    val configStorage = PLVMediaPlayerConfigStorage()

    /**
     * 事件监听委托
     */
    private val eventListenerDelegate = PLVMediaPlayerEventListenerRegistryDelegate()

    /**
     * 状态监听委托
     */
    private val stateListenerDelegate = PLVMediaPlayerStateListenerRegistryDelegate()

    /**
     * 业务监听委托
     */
    private val businessListenerDelegate = PLVMediaPlayerBusinessListenerRegistryDelegate()

    /**
     * 内部的播放器实例
     */
    var internalPlayer: IPLVMediaPlayerCore?
        get() = internalPlayerMutable.current
        set(value) {
            // The MutableValue is updated first, so the proxied control methods and the getters
            // below already see the new player while settings are replayed.
            internalPlayerMutable.set(value)
            // Inside apply, the unqualified calls resolve to the new player rather than to this
            // delegate, so replaying does not write back into configStorage. The block is skipped
            // when null is assigned.
            internalPlayer?.apply {
                // 设置配置中的所有Option选项
                setPlayerOption(configStorage.getAllOptionStorage().getValues().toList())
                // 将配置中的内容全部设置到内部播放器中
                setLogLevel(configStorage.getLogLevel())
                setRenderView(configStorage.getRenderView())
                setAspectRatio(configStorage.getAspectRatio())
                setSpeed(configStorage.getSpeed())
                setVolume(configStorage.getVolume())
                setLoopCount(configStorage.getLoopCount())
                // 绑定辅助播放器
                auxiliaryPlayerRef?.get()?.let { this@PLVBaseMediaPlayerDelegate.bindAuxiliaryPlayer(it) }
            }
            // 设置自动续播功能
            setAutoContinue(configStorage.getEnableAutoContinue())
            // 设置事件监听器
            eventListenerDelegate.getDelegate().set(internalPlayer?.eventListenerRegistry)
            // 设置状态监听器
            stateListenerDelegate.getDelegate().set(internalPlayer?.stateListenerRegistry)
            // 设置业务监听器
            businessListenerDelegate.getDelegate().set((internalPlayer as? IPLVMediaPlayer)?.businessListenerRegistry)
        }

    /**
     * Callers always receive the same delegate object, whichever player is current. The
     * internalPlayer setter retargets it at the current player's registry, or at null when none is
     * attached.
     */
    override val businessListenerRegistry: IPLVMediaPlayerBusinessListenerRegistry
        get() = businessListenerDelegate

    override val eventListenerRegistry: IPLVMediaPlayerEventListenerRegistry
        get() = eventListenerDelegate

    override val stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry
        get() = stateListenerDelegate

    /**
     * Falls back to 0 when no player is attached, for example after destroy. The two getters below
     * fall back to an empty list and 0 in the same way.
     */
    override val currentPosition: Long
        get() = internalPlayer?.currentPosition ?: 0L

    override val trackInfo: List<PLVMediaTrackInfo>
        get() = internalPlayer?.trackInfo ?: emptyList()

    override val trafficStatisticByteCount: Long
        get() = internalPlayer?.trafficStatisticByteCount ?: 0

    /**
     * The internal player's identifier; "" when none is attached.
     */
    override fun identifier(): String = internalPlayer?.identifier() ?: ""

    /**
     * Only a weak reference is kept, so the delegate does not keep the auxiliary player alive. If
     * it has been collected, the setter skips rebinding on the next swap.
     */
    override fun bindAuxiliaryPlayer(auxiliaryPlayer: IPLVAuxiliaryMediaPlayer) {
        auxiliaryPlayerRef = WeakReference(auxiliaryPlayer)
        (internalPlayer as? IPLVMediaPlayer)?.bindAuxiliaryPlayer(auxiliaryPlayer)
    }

    /**
     * Bit rate, output mode, route, restart, media resource and subtitle calls are not recorded,
     * so a newly assigned player does not receive them again. They are ignored while the current
     * player is only a core.
     */
    override fun changeBitRate(bitRate: PLVMediaBitRate) {
        (internalPlayer as? IPLVMediaPlayer)?.changeBitRate(bitRate)
    }

    override fun changeMediaOutputMode(outputMode: PLVMediaOutputMode) {
        (internalPlayer as? IPLVMediaPlayer)?.changeMediaOutputMode(outputMode)
    }

    override fun changeRoute(route: PLVMediaRoute) {
        (internalPlayer as? IPLVMediaPlayer)?.changeRoute(route)
    }

    /**
     * Only options recorded through setPlayerOption are forgotten, so they are no longer replayed
     * when a new player is assigned.
     */
    override fun clearPlayerOption() {
        configStorage.getExternalPlayerOptionStorage().clean()
        internalPlayer?.clearPlayerOption()
    }

    override fun destroy() {
        // Set before anything is released; being volatile, the flag is visible to other threads as
        // soon as teardown starts.
        isDestroy = true
        internalPlayer?.destroy()
        // Assigning null through the setter also detaches the event, state and business listener
        // delegates from the old player; it reads the storage, so this runs before they are destroyed.
        internalPlayer = null
        configStorage.destroy()
        // Business listeners are reset before their delegate is destroyed; the event and state
        // delegates are destroyed without that step.
        businessListenerDelegate.resetListeners()
        businessListenerDelegate.destroy()
        eventListenerDelegate.destroy()
        stateListenerDelegate.destroy()
    }

    override fun restart() {
        (internalPlayer as? IPLVMediaPlayer)?.restart()
    }

    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        configStorage.setAspectRatio(aspectRatio);
        internalPlayer?.setAspectRatio(aspectRatio)
    }

    /**
     * The internalPlayer setter also calls this with the stored flag, which writes the same value
     * back into storage and forwards it to the new player.
     */
    override fun setAutoContinue(enabled: Boolean) {
        configStorage.setEnableAutoContinue(enabled);
        (internalPlayer as? IPLVMediaPlayer)?.setAutoContinue(enabled)
    }

    /**
     * The data source is not stored, so after a swap it has to be set again on the new player.
     */
    override fun setDataSource(dataSource: PLVMediaDataSource) {
        internalPlayer?.setDataSource(dataSource)
    }

    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {
        configStorage.setLogLevel(logLevel)
        internalPlayer?.setLogLevel(logLevel)
    }

    override fun setLoopCount(loopCount: Int) {
        configStorage.setLoopCount(loopCount)
        internalPlayer?.setLoopCount(loopCount)
    }

    override fun setMediaResource(mediaResource: PLVMediaResource) {
        (internalPlayer as? IPLVMediaPlayer)?.setMediaResource(mediaResource)
    }

    /**
     * Each option is stored under its option key, so a later option with the same key, in this
     * list or a later call, replaces the earlier one in storage. The full list is still forwarded
     * as given.
     */
    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {
        options.forEach {
            configStorage.getExternalPlayerOptionStorage().set(it.option, it)
        }
        internalPlayer?.setPlayerOption(options)
    }

    /**
     * A null view is stored as well, so the next player assigned also receives null.
     */
    override fun setRenderView(view: IPLVMediaPlayerRenderView?) {
        configStorage.setRenderView(view)
        internalPlayer?.setRenderView(view)
    }

    override fun setShowSubtitles(subtitles: List<PLVMediaSubtitle>) {
        (internalPlayer as? IPLVMediaPlayer)?.setShowSubtitles(subtitles)
    }

    /**
     * Speed, volume, loop count, log level and aspect ratio are stored before forwarding. They
     * therefore reach a player assigned later, even when none is attached now.
     */
    override fun setSpeed(speed: Float) {
        configStorage.setSpeed(speed)
        internalPlayer?.setSpeed(speed)
    }

    override fun setVolume(volume: Int) {
        configStorage.setVolume(volume)
        internalPlayer?.setVolume(volume)
    }
}
