/*
 * Hands out business players by resource type and keeps up to two released ones for reuse; both
 * calls lock the pool object, so the idle list is never touched concurrently. A released player is
 * recycled, which drops its core, before it is parked.
 */
package net.torlevo.android.player.business

import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVUriMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVUrlMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer
import net.torlevo.android.player.business.scene.common.player.PLVBusinessMediaPlayer
import net.torlevo.android.player.business.scene.uri.player.PLVUriMediaPlayer
import net.torlevo.android.player.business.scene.url.player.PLVUrlMediaPlayer
import net.torlevo.android.player.business.scene.vod.player.PLVVodMediaPlayer
import net.torlevo.android.player.core.api.IPLVMediaPlayerCoreProvider
import net.torlevo.android.player.core.api.noop.PLVMediaPlayerNoOpCoreProvider
import net.torlevo.android.player.core.ijk.PLVMediaPlayerCoreIjkProvider

/**
 * 业务播放器池：按媒体资源的类型提供业务播放器，释放的播放器留待复用
 */
object PLVMediaPlayerPool {

    /** 最多保留的空闲播放器数量 */
    private const val MAX_IDLE_COUNT = 2

    /** 播放器内核的提供者，由各自对数据源的探测分数选出 */
    internal val coreProviders: List<IPLVMediaPlayerCoreProvider> =
        listOf(PLVMediaPlayerCoreIjkProvider(), PLVMediaPlayerNoOpCoreProvider())

    private val idlePlayers = mutableListOf<PLVBusinessMediaPlayer>()

    /**
     * 获取能播放 [mediaResource] 的业务播放器：[current] 能播放时返回它，否则复用最近释放的同类播放器或新建一个
     */
    @Synchronized
    fun acquireMediaPlayer(mediaResource: PLVMediaResource, current: IPLVMediaPlayer?): IPLVMediaPlayer? {
        if (current is PLVBusinessMediaPlayer && current.accept(mediaResource)) return current
        // lastOrNull takes the most recently released match: with [A, B] both accepting, B is
        // reused and A stays idle.
        idlePlayers.lastOrNull { it.accept(mediaResource) }?.let {
            idlePlayers.remove(it)
            return it
        }
        // The when has no else branch, so a new PLVMediaResource subtype will not compile here
        // until it is added.
        return when (mediaResource) {
            is PLVUrlMediaResource -> PLVUrlMediaPlayer()
            is PLVUriMediaResource -> PLVUriMediaPlayer()
            is PLVVodMediaResource -> PLVVodMediaPlayer()
        }
    }

    /**
     * 释放业务播放器：停止播放并放回池中，超出数量时销毁最早放回的
     */
    @Synchronized
    fun releaseMediaPlayer(player: IPLVMediaPlayer) {
        // Other player types and ones already idle are ignored, so a double release cannot park
        // one player twice.
        if (player !is PLVBusinessMediaPlayer || player in idlePlayers) return
        player.recycle()
        idlePlayers += player
        // For example, with A and B idle, releasing C gives [A, B, C], and A is destroyed.
        if (idlePlayers.size > MAX_IDLE_COUNT) idlePlayers.removeAt(0).destroy()
    }
}
