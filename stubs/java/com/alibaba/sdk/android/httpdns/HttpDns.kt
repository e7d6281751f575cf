// Stand-in for the Alibaba Cloud HTTPDNS SDK (com.alibaba.sdk.android.httpdns), which no registry here serves:
// the service the player's HTTPDNS sets up. Its "server" is the backend stand-in: while the host setting
// (torlevo.backend.url) is set, the code's *.example hosts resolve to the setting's host and other names through
// the system resolver; without the setting the server cannot be reached and every result is empty.
package com.alibaba.sdk.android.httpdns

import android.content.Context
import java.net.Inet4Address
import java.net.InetAddress
import java.net.URI

object HttpDns {
    /**
     * All three arguments are ignored here, unlike the Alibaba SDK, which builds its service for
     * the given account ID.
     */
    @JvmStatic
    fun getService(applicationContext: Context?, accountID: String, secretKey: String?): HttpDnsService =
        HttpDnsService()
}

class HttpDnsService internal constructor() {

    fun getHttpDnsResultForHostSync(host: String, type: RequestIpType): HTTPDNSResult {
        val server = System.getProperty("torlevo.backend.url")
        if (server.isNullOrEmpty()) {
            return HTTPDNSResult(host, emptyArray())
        }
        if (host.endsWith(".example")) {
            return HTTPDNSResult(host, arrayOf(URI(server).host))
        }
        val ips = runCatching { InetAddress.getAllByName(host) }.getOrDefault(emptyArray())
            .filter { type != RequestIpType.v4 || it is Inet4Address }
            .map { it.hostAddress!! }
        return HTTPDNSResult(host, ips.toTypedArray())
    }
}

class HTTPDNSResult(val host: String, val ips: Array<String>)

enum class RequestIpType { v4, v6, both }
