package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

/**
 * @title: 聚合dns的结果挑选策略
 */
internal interface PickStrategy {
    /**
     * 返回值为空表示 暂时没有dns解析结果可用或者不给出可用结果
     */
    fun pick(results: List<DnsResolveResult>): DnsResolveResult?
}
