/*
 * Identifies a cached call by its query-free URL and the selected parameters.
 */
package com.pelrinex.foundationsdk.net.cache

internal data class CacheKey(
    val url: String,
    val params: Map<String, String>,
)
