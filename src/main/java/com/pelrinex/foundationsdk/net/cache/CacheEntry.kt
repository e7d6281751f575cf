/*
 * Holds one cached response, its body bytes, and an absolute expiry in milliseconds.
 */
package com.pelrinex.foundationsdk.net.cache

import okhttp3.Response

internal data class CacheEntry(
    val cacheKey: CacheKey,
    val cacheResponse: Response,
    val cacheResponseBody: ByteArray?,
    val expiredTime: Long
)
