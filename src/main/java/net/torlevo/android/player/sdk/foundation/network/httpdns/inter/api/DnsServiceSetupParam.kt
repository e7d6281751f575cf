package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

/**
 * @title: dns解析服务初始化参数
 */
internal abstract class DnsServiceSetupParam
