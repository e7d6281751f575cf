/*
 * Supplies the no-op core. provide() builds a new PLVMediaPlayerNoOpCore on each call,
 * coreIdentifier() matches that core's identifier, and probe() returns -100 whatever the data
 * source.
 */
package net.torlevo.android.player.core.api.noop

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.IPLVMediaPlayerCoreProvider
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource

/**
 * 播放器内核的空实现，不支持任何媒体数据源。
 */
class PLVMediaPlayerNoOpCoreProvider : IPLVMediaPlayerCoreProvider {

    override fun coreIdentifier(): String {
        return "PLVMediaPlayerNoOpCore"
    }

    override fun provide(): IPLVMediaPlayerCore {
        return PLVMediaPlayerNoOpCore()
    }

    override fun probe(dataSource: PLVMediaDataSource): Float {
        return -100f
    }
}
