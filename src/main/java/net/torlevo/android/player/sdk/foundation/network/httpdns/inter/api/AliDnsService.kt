/*
 * Resolves hostnames through the HttpDns SDK's HttpDnsService, which setup obtains for the
 * application context and the account in an AliDnsServiceSetupParam.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api

import com.alibaba.sdk.android.httpdns.HttpDns
import com.alibaba.sdk.android.httpdns.HttpDnsService
import com.alibaba.sdk.android.httpdns.RequestIpType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext

/**
 * @title: 阿里云httpdns解析服务
 */
internal class AliDnsService : IPLVDnsService {

    override val type: PLVDnsServiceType = PLVDnsServiceType.HTTP_DNS_ALI

    private var service: HttpDnsService? = null

    override suspend fun setup(param: DnsServiceSetupParam) {
        // Any other param type throws ClassCastException here.
        param as AliDnsServiceSetupParam
        service = HttpDns.getService(PLVApplicationContext.getApplicationContext(), param.accountId, param.secretKey)
    }

    override suspend fun resolve(hostname: String): List<String> {
        // Before setup there is no service, and every resolve yields an empty list.
        val service = service ?: return emptyList()
        // The SDK call blocks; runInterruptible runs it on an IO thread and interrupts it when the
        // caller is cancelled, as by the manager's timeout. Only IPv4 addresses are requested.
        return runInterruptible(Dispatchers.IO) {
            service.getHttpDnsResultForHostSync(hostname, RequestIpType.v4).ips.toList()
        }
    }
}
