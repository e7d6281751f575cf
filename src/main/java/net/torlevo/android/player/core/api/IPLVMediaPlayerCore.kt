/*
 * The contract a player core fulfils. It is configured with options, a render view, a data source
 * and playback settings, controlled through the inherited commands, and observed through two
 * listener registries. Cores are created by an IPLVMediaPlayerCoreProvider.
 */
package net.torlevo.android.player.core.api

import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

/**
 * 播放器内核
 */
interface IPLVMediaPlayerCore : IPLVMediaPlayerControl {

    val eventListenerRegistry: IPLVMediaPlayerEventListenerRegistry

    val stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry

    /** 已使用的流量，字节 */
    val trafficStatisticByteCount: Long

    /** 当前播放位置，毫秒 */
    val currentPosition: Long

    val trackInfo: List<PLVMediaTrackInfo>

    fun identifier(): String

    fun setPlayerOption(options: List<PLVMediaPlayerOption>)

    fun clearPlayerOption()

    /**
     * The parameter is nullable, so a core can be given no view.
     */
    fun setRenderView(view: IPLVMediaPlayerRenderView?)

    fun setDataSource(dataSource: PLVMediaDataSource)

    /**
     * PLVMediaPlayerConfigStorage keeps 1 as the default count.
     */
    fun setLoopCount(count: Int)

    fun setSpeed(speed: Float)

    /** 音量 0..100 */
    fun setVolume(volume: Int)

    fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio)

    fun setLogLevel(logLevel: PLVMediaPlayerLogLevel)

    fun destroy()
}
