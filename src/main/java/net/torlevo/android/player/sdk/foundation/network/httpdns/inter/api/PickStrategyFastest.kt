/*
 * Picks the result with the smallest delay and returns null for an empty list.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

/**
 * @title: 选速度最快的
 */
internal object PickStrategyFastest : PickStrategy {
    override fun pick(results: List<DnsResolveResult>): DnsResolveResult? {
        return results.minByOrNull { it.delay }
    }
}
