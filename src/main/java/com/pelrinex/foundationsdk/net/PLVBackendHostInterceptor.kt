/*
 * Reads the property on every request, so a change takes effect from the next call. Only the
 * scheme, host and port come from the property, and any path in it is ignored.
 */
package com.pelrinex.foundationsdk.net

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The host setting: when the system property [PROPERTY] holds a base URL (e.g. http://127.0.0.1:8080, the
 * backend stand-in), requests for the code's `*.example` hosts are sent there instead, keeping path and query;
 * the original host travels in the header [ORIGINAL_HOST_HEADER]. Without the property nothing changes.
 * Added to every OkHttp client the SDK builds.
 */
object PLVBackendHostInterceptor : Interceptor {

    const val PROPERTY = "torlevo.backend.url"
    const val ORIGINAL_HOST_HEADER = "X-Original-Host"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val backend = System.getProperty(PROPERTY)
        // An empty property counts as unset, and hosts not ending in .example always pass through
        // untouched.
        if (backend.isNullOrEmpty() || !request.url.host.endsWith(".example")) {
            return chain.proceed(request)
        }
        // toHttpUrl throws IllegalArgumentException when the property is not a valid http or https
        // URL.
        val target = backend.toHttpUrl()
        // The request keeps its own path and query, and takes only the scheme, host and port from
        // the property.
        val url = request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
        // header() replaces any existing header of that name instead of adding a second one.
        return chain.proceed(request.newBuilder().url(url).header(ORIGINAL_HOST_HEADER, request.url.host).build())
    }
}
