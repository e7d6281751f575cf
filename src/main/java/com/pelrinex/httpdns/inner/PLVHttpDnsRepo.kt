/*
 * Keeps a per-host cache of resolved IPs and picks the one with the lowest measured delay.
 * Addresses given to saveDnsResolveResult are marked as HTTP DNS. Each refresh adds the system
 * resolver's addresses and then probes every cached IP in parallel on the shared IO scope. A timer
 * started at construction repeats this refresh every 30 s. Each save cancels any refresh still in
 * flight and starts a new one.
 */
package com.pelrinex.httpdns.inner

import java.net.Inet6Address
import java.net.InetAddress
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal class PLVHttpDnsRepo {
    /**
     * DNS优化
     */
    var dnsOptimizeEnabled = false

    /**
     * IPv6启用
     */
    var ipv6Enable = false

    /**
     * 存储每个主机名对应的 DNS 解析结果
     */
    private val dnsResolveMap = ConcurrentHashMap<String, MutableList<DnsResolveResult>>()
    /**
     * Handle to the refresh in flight, kept so the next refresh can cancel it first.
     */
    private var refreshDeferred : Deferred<*>? = null

    /**
     *  DNS解析结果，包含了主机名、IP地址以及一些附加信息
     */
    data class DnsResolveResult(
        val host: String,
        val ip: String,
        val isIpv6: Boolean = ip.contains(":"),
        val isHttpDns: Boolean = false,
        var delay: Long = Long.MAX_VALUE,
    )


    init {
        // 启动刷新定时器：每隔一段时间刷新 DNS 解析结果
        startRefreshTimer()
    }

    fun saveDnsResolveResult(host: String, ips: List<String>) {
        ips.forEach { ip ->
            dnsResolveMap.getOrPut(host) { CopyOnWriteArrayList() }.let { resultList ->
                if (!resultList.any { it.ip == ip }) {
                    resultList.add(DnsResolveResult(host, ip, isHttpDns = true))
                }
            }
        }
        refreshDelay()
    }

    fun getIpByHost(host: String): String? {
        // Returns null when no entry passes the filter; when every entry is unmeasured, the first
        // one wins the tie.
        return resolveResultForHost(host).minByOrNull { it.delay }?.ip
    }

    fun getIpsByHost(host: String): List<String> {
        return resolveResultForHost(host).map { it.ip }
    }

    private fun resolveResultForHost(host: String): List<DnsResolveResult> {
        return (dnsResolveMap[host] ?: return emptyList())
            .filter {
                // With dnsOptimizeEnabled off, only HTTP DNS entries pass; with ipv6Enable off,
                // IPv6 entries are dropped.
                val shouldAcceptHttpDns = if (dnsOptimizeEnabled) true else it.isHttpDns
                val shouldAcceptIpv6 = if (ipv6Enable) true else !it.isIpv6
                shouldAcceptHttpDns && shouldAcceptIpv6
            }
    }

    private fun refreshDelay() {
        // Cancelling also cancels the probes launched inside, so results from an older run stop
        // being written.
        refreshDeferred?.cancel()
        refreshDeferred = PLVHttpDnsCoroutine.ioScope.async {
            // 本地dns解析 + 收集测试延迟
            dnsResolveMap.forEach { (host, resultList) ->
                try {
                    // 通过本地dns，补充IP
                    InetAddress.getAllByName(host).forEach {
                        val hostAddress = it.hostAddress
                        val isIpv6 = it is Inet6Address
                        if (!resultList.any { it.ip == hostAddress }) {
                            resultList.add(DnsResolveResult(host, hostAddress, isIpv6 = isIpv6))
                        }
                    }
                } catch (e: Throwable) { }
                resultList.forEach { result ->
                    // 每个IP都需要独立测试延迟，IP没有获取到延迟的时候，用于过滤无访问能力的IP
                    launch {
                        val startTime = System.currentTimeMillis()
                        // Waits up to DELAY_TIMEOUT ms (10 000, i.e. 10 s); a reply after 35 ms
                        // stores delay 35.
                        // A probe that fails counts as unreachable, and leaves the other probes running.
                        if (runCatching { InetAddress.getByName(result.ip).isReachable(DELAY_TIMEOUT) }.getOrDefault(false)) {
                            result.delay = System.currentTimeMillis() - startTime
                        } else {
                            result.delay = DELAY_UNKNOWN
                        }
                    }
                }
            }
        }
    }

    private fun startRefreshTimer() {
        // Non-daemon timer thread, one per repo instance; its first run comes 30 s after
        // construction.
        Timer("plv_httpdns_refresh_timer", false).scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                refreshDelay()
            }
        }, REFRESH_DELAY_TIMER_PERIOD, REFRESH_DELAY_TIMER_PERIOD)
    }

    companion object {
        // 定时刷新dns解析结果
        const val REFRESH_DELAY_TIMER_PERIOD = 1000 * 30L
        const val DELAY_TIMEOUT = 10 * 1000
        const val DELAY_UNKNOWN = Long.MAX_VALUE
    }

}
