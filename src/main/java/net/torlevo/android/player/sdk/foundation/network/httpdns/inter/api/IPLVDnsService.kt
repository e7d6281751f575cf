package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

/**
 * @title: dns解析服务
 */
internal interface IPLVDnsService {

    /**
     * 此解析服务的类型
     */
    val type: PLVDnsServiceType

    /**
     * 使用参数初始化服务
     */
    suspend fun setup(param: DnsServiceSetupParam)


    /**
     * 解析主机名，返回IP地址列表
     */
    suspend fun resolve(hostname: String): List<String>
}
