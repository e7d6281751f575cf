/*
 * Names the DNS service kinds and the time limit for each resolve.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

import net.torlevo.android.player.sdk.foundation.lang.Duration

/**
 * @title: dns解析服务类型
 */
internal enum class PLVDnsServiceType {
    HTTP_DNS_ALI
}

/**
 * 解析的最大时延，超过即视为解析失败
 */
internal val DNS_RESOLVE_MAX_DELAY: Duration = Duration.seconds(3)
