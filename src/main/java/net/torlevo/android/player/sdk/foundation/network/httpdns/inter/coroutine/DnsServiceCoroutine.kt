package net.torlevo.android.player.sdk.foundation.network.httpdns.inter.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * dns解析服务使用的协程域（IO线程池）
 */
internal val dnsServiceCoroutine: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
