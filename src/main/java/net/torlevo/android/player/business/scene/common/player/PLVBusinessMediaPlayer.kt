/*
 * Keeps the chosen provider and the last data source beside the delegate: play picks the
 * best-probing provider, swaps cores only when the provider changes, and remembers the source so
 * restart can replay it. recycle drops all of this for the pool.
 */
package net.torlevo.android.player.business.scene.common.player

import net.torlevo.android.player.business.PLVMediaPlayerPool
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.core.api.IPLVMediaPlayerCoreProvider
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource

/**
 * 业务播放器：把媒体资源转换为数据源，交给提供者探测后选出的播放器内核播放。
 * 配置保存在 [delegate] 中，更换内核时重新应用。
 */
abstract class PLVBusinessMediaPlayer(
    protected val delegate: PLVBaseMediaPlayerDelegate = PLVBaseMediaPlayerDelegate(),
) : IPLVMediaPlayer by delegate {

    private var coreProvider: IPLVMediaPlayerCoreProvider? = null
    private var dataSource: PLVMediaDataSource? = null

    /** 能否播放 [mediaResource]，播放器池据此复用播放器 */
    abstract fun accept(mediaResource: PLVMediaResource): Boolean

    /** 用探测分数最高的提供者的内核播放 [dataSource]，提供者不变时沿用当前内核 */
    protected fun play(dataSource: PLVMediaDataSource) {
        val provider = PLVMediaPlayerPool.coreProviders.maxBy { it.probe(dataSource) }
        // If the same provider wins twice in a row and its core is alive, the second play reuses
        // that core.
        if (provider != coreProvider || delegate.internalPlayer == null) {
            val old = delegate.internalPlayer
            // The new core is installed before the old one is destroyed, so the delegate never
            // holds a destroyed core.
            delegate.internalPlayer = provider.provide()
            old?.destroy()
            coreProvider = provider
        }
        this.dataSource = dataSource
        delegate.setDataSource(dataSource)
    }

    override fun restart() {
        // Before the first play, restart does nothing.
        dataSource?.let { play(it) }
    }

    /** 回到播放器池：销毁内核，清除外部设置的选项 */
    internal open fun recycle() {
        delegate.internalPlayer?.destroy()
        delegate.internalPlayer = null
        coreProvider = null
        dataSource = null
        delegate.clearPlayerOption()
    }
}
