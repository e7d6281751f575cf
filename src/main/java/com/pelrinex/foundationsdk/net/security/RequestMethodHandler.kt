package com.pelrinex.foundationsdk.net.security

import okhttp3.FormBody
import okhttp3.Headers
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
            request.j().l().forEach {
                request.j().a(it)?.let { value ->
                    context.urlRequestParamMap[it] = value
                }
            }
        }

        override fun appendRequestParam(context: PLVSecurityRequestContext, key: String, value: String) {
            context.urlRequestParamMap[key] = value
        }

        override fun newRequest(context: PLVSecurityRequestContext, request: Request): Request {
            val newRequestBuilder = request.c()

            // 重置Url
            request.j().o().apply {
                r(null)
                context.urlRequestParamMap.forEach {
                    a(it.key, it.value)
                }
            }.j().let { newRequestBuilder.b(it) }

            // 将修改后的Header加入Request中
            newRequestBuilder.a(request.l().e().a(
                Headers.a.a(context.securityExtraHeaderMap)
            ).b())

            return newRequestBuilder.i()
        }

    }


    object PostFormHandler : RequestMethodHandler() {

        override fun parseRequestParam(context: PLVSecurityRequestContext, request: Request) {
            if (request.m() !is FormBody) {
                throw IllegalArgumentException("Request $request is not a POST request with form data.")
            }

            val formBody = request.m() as FormBody
            for (i in 0 until formBody.a()) {
                context.formRequestParamMap[formBody.b(i)] = formBody.d(i);
            }
        }

        override fun appendRequestParam(context: PLVSecurityRequestContext, key: String, value: String) {
            context.formRequestParamMap[key] = value
        }

        override fun newRequest(context: PLVSecurityRequestContext, request: Request): Request {
            val newRequestBuilder = request.c()

            // 重置Url
            request.j().o().apply {
                r(null)
                context.urlRequestParamMap.forEach {
                    a(it.key, it.value)
                }
            }.j().let { newRequestBuilder.b(it) }

            // 将修改后的Header加入Request中
            newRequestBuilder.a(request.l().e().a(
                Headers.a.a(context.securityExtraHeaderMap)
            ).b())

            // 重置Form
            FormBody.Builder().run {
                for (entry in context.formRequestParamMap) {
                    a(entry.key, entry.value)
                }
                newRequestBuilder.a(request.k(), a())
            }

            return newRequestBuilder.i()
        }
    }

}
