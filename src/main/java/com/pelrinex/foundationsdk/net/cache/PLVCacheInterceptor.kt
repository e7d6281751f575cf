/*
 * Serves repeated calls to Retrofit methods annotated with CacheResponse from memory until they
 * expire. intercept builds a key from the query-free URL plus the query and form parameters,
 * filtered by the annotation's keys. It then either rebuilds a stored response or calls the
 * network and stores a successful result. Body bytes are kept apart from the Response because a
 * body stream can be read only once. A timer started when the object is first used sweeps expired
 * entries from the shared map.
 */
package com.pelrinex.foundationsdk.net.cache

import com.pelrinex.foundationsdk.log.PLVCommonLog
import com.pelrinex.foundationsdk.utils.PLVTimeUnit
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Invocation

object PLVCacheInterceptor : Interceptor {

    private val TAG = PLVCacheInterceptor::class.java.simpleName

    // OkHttp's threads and the cleanup timer use it at once
    private val cacheEntries = ConcurrentHashMap<CacheKey, CacheEntry>()

    init {
        // 开始启动一个定时器定期清理过期的缓存数据
        startTimerDropExpiredCacheEntries()
    }

    /**
     * 清除缓存
     */
    fun clear() {
        cacheEntries.clear()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Requests not made through Retrofit carry no Invocation tag, so they bypass the cache.
        val invocation = request.tag(Invocation::class.java) ?: return chain.proceed(request)
        val cacheAnnotation = invocation.method().getAnnotation(CacheResponse::class.java) ?: return chain.proceed(request)

        // The query is dropped here and re-added as map entries, so /a?x=1&y=2 and /a?y=2&x=1 both
        // give url /a and params {x=1, y=2}, which makes the keys equal.
        val cacheUrl = request.url.newBuilder().query(null).build().toString()
        val cacheParams = buildMap<String, String> {
            val params = this@buildMap
            with(request.url) {
                queryParameterNames.forEach {
                    // Only the first value of a repeated name is kept, and a name with no value is
                    // skipped.
                    val value = queryParameter(it) ?: return@forEach
                    params[it] = value
                }
            }
            with(request.body) {
                if (this !is FormBody) return@with
                // A form field with the same name as a query parameter overwrites it.
                repeat(size) { i ->
                    params[name(i)] = value(i)
                }
            }
        }.filter {
            // 未指定 keys 时全部参数参与缓存 key
            cacheAnnotation.keys.isEmpty() || it.key in cacheAnnotation.keys
        }

        val cacheKey = CacheKey(
            url = cacheUrl,
            params = cacheParams,
        )

        // 检测缓存
        val cacheEntry = cacheEntries[cacheKey]
        // An expired entry still in the map falls through to the network path and is replaced
        // there.
        if (cacheEntry != null && System.currentTimeMillis() < cacheEntry.expiredTime) {
            val cacheResponseBody = cacheEntry.cacheResponseBody?.toResponseBody()
            // Each hit gets a fresh body built from the stored bytes, with the current request
            // attached.
            return cacheEntry.cacheResponse.newBuilder()
                .request(request)
                .body(cacheResponseBody)
                .build()
        }

        // 需要从网络层获取数据
        cacheEntries.remove(cacheKey)
        val response = chain.proceed(request)
        // Failed responses are returned unchanged and never cached.
        if (!response.isSuccessful) return response
        // This consumes the body stream, so the returned response needs a new body made from these
        // bytes.
        val cacheResponseBody = response.body?.bytes()
        cacheEntries[cacheKey] = CacheEntry(
            cacheKey = cacheKey,
            cacheResponse = response,
            cacheResponseBody = cacheResponseBody,
            expiredTime = System.currentTimeMillis() + cacheAnnotation.expire,
        )
        return response.newBuilder()
            .body(cacheResponseBody?.toResponseBody())
            .build()
    }

    private fun startTimerDropExpiredCacheEntries() {
        val cacheDurationMillis = PLVTimeUnit.minutes(5).toMillis()
        // The timer first runs at once and then runs every five minutes.
        Timer("plv-cache-interceptor-drop-expired", false).scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                try {
                    cacheEntries.removeIf {
                        it.value.expiredTime < System.currentTimeMillis()
                    }
                } catch (e: Throwable) {
                    PLVCommonLog.w(TAG, "drop expired cache entry failed, exception = $e")
                }
            }
        }, 0, cacheDurationMillis)
    }

    // 先收集满足条件的条目, 再逐个按 key 移除
    private inline fun <K, V> MutableMap<K, V>.removeIf(predicate: (Map.Entry<K, V>) -> Boolean) {
        val toRemove = LinkedHashMap<K, V>()
        for (entry in this) {
            if (predicate(entry)) {
                toRemove[entry.key] = entry.value
            }
        }
        for (entry in toRemove) {
            remove(entry.key)
        }
    }

}
