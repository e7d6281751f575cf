/*
 * Applies per-method security rules to outgoing requests. It reads annotations from Retrofit's
 * Invocation tag, and handlers from request tags, into a fresh context. The method handler then
 * parses the parameters. The anti-repeat, response-encryption, signature and request-encryption
 * steps run in that order. Finally the request is rebuilt, and response encryption processes the
 * reply. Requests without matching annotations pass through unchanged.
 */
package com.pelrinex.foundationsdk.net.security

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Invocation
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

internal object PLVSecurityInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // A new context for each call, so state from one request is not carried into another.
        val context = PLVSecurityRequestContext()
        val request = chain.request()
        // 解析注解
        parseAnnotations(context, request)
        if (!context.shouldIntercept()) {
            return chain.proceed(chain.request())
        }
        // 解析请求参数，将参数值保存到 context 中
        context.requestMethodHandler!!.parseRequestParam(context, request)
        // 处理参数
        AntiRepeatRequest.handleRequest(context)
        ResponseEncryption.handleRequest(context)
        // Signing runs after the nonce parameter has been added and before request encryption.
        RequestSignature.handleRequest(context)
        RequestEncryption.handleRequest(context)
        // 通过修改后的参数创建可用的 request
        val newRequest = context.requestMethodHandler!!.newRequest(context, chain.request())
        // 发送新请求
        val response = chain.proceed(newRequest)
        // 处理响应
        return ResponseEncryption.handleResponse(context, response)
    }

    private fun parseAnnotations(context: PLVSecurityRequestContext, request: Request) {
        // Only requests built by Retrofit carry an Invocation tag. Other requests return here with
        // nothing set on the context.
        val invocation = request.tag(Invocation::class.java) ?: return
        context.requestMethodHandler = RequestMethodHandler.parseMethod(invocation.method())
        context.antiRepeatRequest = invocation.method().getAnnotation(AntiRepeatRequest::class.java)
        context.responseEncryption = invocation.method().getAnnotation(ResponseEncryption::class.java)
        context.requestSignature = invocation.method().getAnnotation(RequestSignature::class.java)
        context.requestEncryption = invocation.method().getAnnotation(RequestEncryption::class.java)
        context.requestSignatureHandler = request.tag(RequestSignatureHandler::class.java)
        context.requestEncryptionHandler = request.tag(RequestEncryptionHandler::class.java)

        val parameterAnnotationsArray = invocation.method().parameterAnnotations
        // For parameters marked SignExclude, the keys are collected. Field and Query give their
        // annotation name, and FieldMap and QueryMap give every key of the argument map.
        parameterAnnotationsArray.forEachIndexed { index, annotations ->
            if (annotations.any { it is SignExclude }) {
                val requestParamKeys = arrayListOf<String>()
                annotations.forEach {
                    val key = when(it) {
                        is Field -> it.value
                        is FieldMap -> (invocation.arguments()[index] as Map<String, *>).keys
                        is Query -> it.value
                        is QueryMap -> (invocation.arguments()[index] as Map<String, *>).keys

                        else -> null
                    }
                    if (key is String) {
                        requestParamKeys.add(key)
                    }
                    if (key is Set<*>) {
                        // A QueryMap argument of mapOf("a" to 1, "b" to 2) adds both "a" and "b".
                        requestParamKeys.addAll(key as Set<String>)
                    }
                }
                context.signExcludeParamKeySet.addAll(requestParamKeys)
            }
        }
    }

}
