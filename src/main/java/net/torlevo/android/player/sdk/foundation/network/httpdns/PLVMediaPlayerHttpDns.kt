/*
 * Resolves hostnames for OkHttp through PLVHttpDnsManager when enable is true, and uses the system
 * resolver otherwise or when no IP comes back. On first access, init launches a coroutine that
 * registers a fixed list of hostnames for pre-resolution and then sets up the manager. The secret
 * passed to setup comes from getDecodeHttpDnsKey. That function reads serverHttpDnsKey only while
 * the setup runs.
 */
package net.torlevo.android.player.sdk.foundation.network.httpdns

import java.net.InetAddress
import java.net.URL
import java.nio.charset.Charset
import kotlinx.coroutines.launch
import net.torlevo.android.player.sdk.foundation.data.autoSaveKV
import net.torlevo.android.player.sdk.foundation.data.decodeFromBase64
import net.torlevo.android.player.sdk.foundation.data.decryptAES
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.PLVHttpDnsManager
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.AliDnsServiceSetupParam
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.api.PLVDnsServiceType
import net.torlevo.android.player.sdk.foundation.network.httpdns.inter.coroutine.dnsServiceCoroutine
import okhttp3.Dns

/**
 * @title: 播放器使用的httpDNS服务
 */
object PLVMediaPlayerHttpDns : Dns {

    // 是否启用HTTPDNS服务
    var enable: Boolean = false

    /**
     * 设置httpDnsKey
     */
    fun setHttpDnsKey(key: String) {
        // getDecodeHttpDnsKey prefers this value over its built-in fallback, but it is read only
        // when the setup in init runs.
        serverHttpDnsKey = key
    }

    /**
     * 根据域名获取对应ip地址
     * @param hostname 主机名或URL
     * @return ip null或者有效的IP地址字符串
     */
    fun getIp(hostname: String): String? {
        if (!enable) {
            return null
        }
        return PLVHttpDnsManager.getIpSync(
            hostname = if (hostname.startsWith("http")) {
                runCatching { URL(hostname).host }.getOrElse { hostname }
            } else {
                hostname
            }
        )
    }

    /**
     * 用于OKHttp设置DNS
     */
    override fun lookup(hostname: String): List<InetAddress> {
        if (!enable) {
            return Dns.SYSTEM.lookup(hostname)
        }
        // An IP string from getIp becomes one InetAddress. A null result falls back to the system
        // lookup.
        return getIp(hostname)?.let { listOf(InetAddress.getByName(it)) } ?: Dns.SYSTEM.lookup(hostname)
    }


    /**
     * 从服务端获取httpdnsKey
     */
    private var serverHttpDnsKey: String? by autoSaveKV<String>(key = "plv_media_player_http_dns_key")

    init {
        // Names are registered before setup because both calls run in order inside the same
        // coroutine.
        dnsServiceCoroutine.launch {
            PLVHttpDnsManager.addPreResolveHostNames(
                listOf(
                    "api.player-vendor.example",
                    "player.player-vendor.example",
                    "hls.video-cdn.example",
                    "ab-mts.video-cdn.example",
                    "hw-mts.video-cdn.example"
                )
            )
            PLVHttpDnsManager.setup(
                PLVDnsServiceType.HTTP_DNS_ALI,
                AliDnsServiceSetupParam(
                    accountId = "MTIzMDE4".decodeFromBase64(),
                    secretKey = getDecodeHttpDnsKey()
                )
            )
        }
    }

    private fun getDecodeHttpDnsKey(): String? {
        // The stored key, or the decoded fallback, is AES-decrypted and then base64-decoded as
        // UTF-8. A null from any step yields a null secretKey.
        return (serverHttpDnsKey ?: "NDBjZjRmYWMyZjRkMTY3YThkOTU2OGZmZTFjYmVmOTBiMzBjYjVjZmE4YzE3N2ZmYzcwMzBmNjIyYTgzZjBiOWFiMDAyNTYwZWU2OTYzMGVlZWY4Y2E5MjMyMTUzNzdi".decodeFromBase64())
            .decryptAES(
                key = "cG9seXZsaXZlNzY1NDMyMQ==".decodeFromBase64(),
                iv = "MTExMTAwMDAxMTExMDAxMQ==".decodeFromBase64()
            )?.decodeFromBase64()?.toString(charset = Charset.forName("UTF-8"))
    }
}
