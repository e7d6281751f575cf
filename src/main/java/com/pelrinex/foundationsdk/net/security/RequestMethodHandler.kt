/*
 * Lets the signing interceptor read, extend and rebuild a request's parameters, choosing from the
 * Retrofit annotations on the called method whether the query or the form body is affected.
 * parseMethod picks a handler. parseRequestParam copies the current query, and for form posts the
 * form fields, into the shared PLVSecurityRequestContext maps. appendRequestParam adds entries to
 * those maps, and newRequest writes them back. Calls must run parse, then append, then newRequest,
 * because newRequest replaces the query and form with only what the maps hold.
 */
package com.pelrinex.foundationsdk.net.security

import okhttp3.FormBody
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import java.lang.reflect.Method

/**
 * 用于将参数值追加到请求中
 *
 */
internal sealed class RequestMethodHandler {

    companion object {
        /**
         * GET is checked first, so it wins if both annotations are present; any other method, such
         * as a POST without FormUrlEncoded, yields null and gets no handler.
         */
        internal fun parseMethod(method: Method): RequestMethodHandler? {
            // 只支持GET & POST(Form)请求方式
            if (method.isAnnotationPresent(GET::class.java)) {
                return GetHandler
            }

            if (method.isAnnotationPresent(POST::class.java)
                && method.isAnnotationPresent(FormUrlEncoded::class.java)) {
                return PostFormHandler
            }
            return null
        }
    }

    /**
     * 解析请求参数
     */
    abstract fun parseRequestParam(context: PLVSecurityRequestContext, request: Request)

    /**
     * 追加请求参数
     */
    abstract fun appendRequestParam(context: PLVSecurityRequestContext, key: String, value: String)

    /**
     * 使用上下文中的参数和Header构建新请求
     */
    abstract fun newRequest(context: PLVSecurityRequestContext, request: Request): Request

    object GetHandler : RequestMethodHandler() {

        override fun parseRequestParam(context: PLVSecurityRequestContext, request: Request) {
            // queryParameter returns the first value of a repeated name, so "?a=1&a=2" stores only
            // a=1, and newRequest later sends only a=1.
            request.url.queryParameterNames.forEach {
                request.url.queryParameter(it)?.let { value ->
                    context.urlRequestParamMap[it] = value
                }
            }
        }

        override fun appendRequestParam(context: PLVSecurityRequestContext, key: String, value: String) {
            // Writing to the map overwrites an existing key, so appending "sign" replaces any sign
            // already in the query.
            context.urlRequestParamMap[key] = value
        }

        /**
         * The extra security headers are appended with addAll, so a header name already on the
         * request gets a second value rather than being replaced.
         */
        override fun newRequest(context: PLVSecurityRequestContext, request: Request): Request {
            val newRequestBuilder = request.newBuilder()

            // 重置Url
            request.url.newBuilder().apply {
                // The query is cleared first because the map already holds the parsed original
                // parameters; adding them on top of the old query would send each one twice.
                query(null)
                context.urlRequestParamMap.forEach {
                    addQueryParameter(it.key, it.value)
                }
            }.build().let { newRequestBuilder.url(it) }

            // 将修改后的Header加入Request中
            newRequestBuilder.headers(request.headers.newBuilder().addAll(
                context.securityExtraHeaderMap.toHeaders()
            ).build())

            return newRequestBuilder.build()
        }

    }


    object PostFormHandler : RequestMethodHandler() {

        override fun parseRequestParam(context: PLVSecurityRequestContext, request: Request) {
            // The URL query is kept (and signed) too, since newRequest rebuilds the query from
            // urlRequestParamMap.
            GetHandler.parseRequestParam(context, request)
            // A POST whose body is not a FormBody, such as a JSON body, fails here, after its
            // query parameters have already been copied into the context.
            if (request.body !is FormBody) {
                throw IllegalArgumentException("Request $request is not a POST request with form data.")
            }

            val formBody = request.body as FormBody
            for (i in 0 until formBody.size) {
                // Repeated form names collapse to the last value, since each later write
                // overwrites the map entry.
                context.formRequestParamMap[formBody.name(i)] = formBody.value(i);
            }
        }

        override fun appendRequestParam(context: PLVSecurityRequestContext, key: String, value: String) {
            context.formRequestParamMap[key] = value
        }

        override fun newRequest(context: PLVSecurityRequestContext, request: Request): Request {
            val newRequestBuilder = request.newBuilder()

            // 重置Url
            request.url.newBuilder().apply {
                query(null)
                context.urlRequestParamMap.forEach {
                    addQueryParameter(it.key, it.value)
                }
            }.build().let { newRequestBuilder.url(it) }

            // 将修改后的Header加入Request中
            newRequestBuilder.headers(request.headers.newBuilder().addAll(
                context.securityExtraHeaderMap.toHeaders()
            ).build())

            // 重置Form
            FormBody.Builder().run {
                // The new body holds only the map entries, so fields added through
                // appendRequestParam, such as sign, are sent along with the parsed originals.
                for (entry in context.formRequestParamMap) {
                    add(entry.key, entry.value)
                }
                // The original method is kept and only the body is swapped for the rebuilt form.
                newRequestBuilder.method(request.method, build())
            }

            return newRequestBuilder.build()
        }
    }

}
