/*
 * Creates cores of one kind, named by coreIdentifier, and rates through probe how well they suit a
 * data source.
 */
package net.torlevo.android.player.core.api

import net.torlevo.android.player.core.api.vo.PLVMediaDataSource

/**
 * 播放器内核的提供者
 */
interface IPLVMediaPlayerCoreProvider {

    fun coreIdentifier(): String

    fun provide(): IPLVMediaPlayerCore

    /** 对数据源的支持程度，越大越适合 */
    fun probe(dataSource: PLVMediaDataSource): Float
}
