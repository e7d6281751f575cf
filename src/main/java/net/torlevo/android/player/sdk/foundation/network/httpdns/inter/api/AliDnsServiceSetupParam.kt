package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

/**
 * @title: 阿里云alidns服务初始化参数
 */
internal data class AliDnsServiceSetupParam(
    val accountId: String,
    val secretKey: String?
) : DnsServiceSetupParam()
