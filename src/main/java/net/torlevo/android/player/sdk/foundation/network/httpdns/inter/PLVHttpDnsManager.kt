/*
 * Keeps a per-host cache of IPs filled by every registered DNS service. setup registers a service
 * and then re-resolves every remembered hostname, addPreResolveHostNames remembers and resolves
 * new names, and getIpSync only reads the cache, launching a background resolve on
 * dnsServiceCoroutine on a miss. The collections are concurrent because resolves run on IO threads
 * while lookups come from callers' threads. Names added before any setup store nothing at first
 * and are resolved once a service exists.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import net.torlevo.android.player.sdk.foundation.lang.Duration
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.AliDnsService
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.DNS_RESOLVE_MAX_DELAY
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.DnsResolveResult
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.DnsServiceSetupParam
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.IPLVDnsService
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.PLVDnsServiceType
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.PickStrategyFastest
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.coroutine.dnsServiceCoroutine

/**
 * @title: DNS解析管理：按类型持有解析服务，预解析主机名，保存解析结果并从中挑选IP
 */
internal object PLVHttpDnsManager {

    /**
     * At most one service per type; a second setup of the same type replaces the first.
     */
    private val services = ConcurrentHashMap<PLVDnsServiceType, IPLVDnsService>()
    private val preResolveHostNames = CopyOnWriteArraySet<String>()
    /**
     * The whole list for a hostname is replaced on each successful resolve, never merged.
     */
    private val resolveResults = ConcurrentHashMap<String, List<DnsResolveResult>>()

    /**
     * 从已保存的解析结果中挑选IP；没有结果时在后台解析，本次返回null
     */
    fun getIpSync(hostname: String): String? {
        val result = PickStrategyFastest.pick(resolveResults[hostname].orEmpty())
        if (result == null) {
            // Every call that finds nothing launches its own resolve; the caller gets an IP only
            // on a later call, once results are stored.
            dnsServiceCoroutine.launch { resolve(hostname) }
        }
        return result?.ip
    }

    suspend fun addPreResolveHostNames(hostnames: List<String>) {
        preResolveHostNames.addAll(hostnames)
        // Resolves each listed name in turn, duplicates included, and suspends until all are done.
        hostnames.forEach { resolve(it) }
    }

    suspend fun setup(type: PLVDnsServiceType, param: DnsServiceSetupParam) {
        val service = when (type) {
            PLVDnsServiceType.HTTP_DNS_ALI -> AliDnsService()
        }
        // The service is set up before it enters the map, so resolves never see it half set up.
        service.setup(param)
        services[type] = service
        // Runs after registration so the new service takes part in these resolves.
        preResolveHostNames.forEach { resolve(it) }
    }

    /**
     * 用每个服务解析；失败或超过最大时延的服务不给结果，全部没有结果时保留旧结果
     */
    private suspend fun resolve(hostname: String) {
        // Services are asked one after another, so one hostname can take up to
        // DNS_RESOLVE_MAX_DELAY per service.
        val results = services.values.flatMap { service ->
            val start = System.nanoTime()
            // A thrown error and a timeout both end as an empty list for this service.
            val ips = withTimeoutOrNull(DNS_RESOLVE_MAX_DELAY.toMillis()) {
                runCatching { service.resolve(hostname) }.getOrNull()
            }.orEmpty()
            // Timed around the whole call: a service answering in 120 ms with two IPs yields two
            // results, each with 120 ms and the service's type.
            val delay = Duration.nanos(System.nanoTime() - start)
            ips.map { ip ->
                DnsResolveResult().also {
                    it.ip = ip
                    it.hostname = hostname
                    it.delay = delay
                    it.from = service.type
                }
            }
        }
        // If every service gave nothing, the earlier results stay, so a failed refresh does not
        // drop usable IPs.
        if (results.isNotEmpty()) {
            resolveResults[hostname] = results
        }
    }
}
