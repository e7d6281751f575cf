package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

import net.torlevo.android.player.sdk.foundation.lang.Duration

/**
 * @title: DNS解析结果
 */
internal class DnsResolveResult {
    // 解析得到的IP地址
    var ip: String? = null

    // 解析的主机名
    var hostname: String? = null

    // 解析时间
    var delay: Duration = DNS_RESOLVE_MAX_DELAY

    // 从哪个解析服务解析的，可以为空
    var from: PLVDnsServiceType? = null
}
