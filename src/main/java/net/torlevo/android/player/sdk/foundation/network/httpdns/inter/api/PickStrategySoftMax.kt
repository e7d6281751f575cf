/*
 * Randomly picks one result using softmax weights of 10·(1 − delay/max), which makes faster
 * results far likelier.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

/**
 * @title: 偏向速度快的结果
 */
internal object PickStrategySoftMax : PickStrategy {
    override fun pick(results: List<DnsResolveResult>): DnsResolveResult? {
        // 按softmax概率分布随机抽取一个结果
        var rand = Math.random()
        // For delays of 0 and the max, the scores are 10 and 0, giving probabilities of about
        // 0.99995 and 0.00005.
        mutableListOf<Double>().apply {
            results.forEach { result ->
                add(10 * (1 - (result.delay.toMillis().toDouble()) / DNS_RESOLVE_MAX_DELAY.toMillis()))
            }
        }.map { kotlin.math.exp(it) }
            .let { exps -> exps.sum() to exps }
            .let { (sum, exps) -> exps.map { it / sum } }
            .forEachIndexed { i, prob ->
                rand -= prob
                if (rand < 0) {
                    return results.getOrNull(i)
                }
            }
        // This is reached for an empty list, or when rounding leaves rand above the summed
        // probabilities.
        return null
    }
}
