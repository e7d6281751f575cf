/*
 * Marks a method whose response may be encrypted, and forwards both phases to the chosen
 * ResponseEncryptionType. Without the annotation, handleRequest adds nothing and handleResponse
 * returns the response unchanged. handleRequest must run before newRequest because it appends a
 * parameter.
 */
package com.pelrinex.foundationsdk.net.security

import okhttp3.Response
import java.io.IOException

/**
 * 定义需要为该接口采用哪种响应加密方式
 *
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
internal annotation class ResponseEncryption(
    /**
     * 响应加密类型
     */
    val type: ResponseEncryptionType = ResponseEncryptionType.GLOBAL_SETTING
) {
    companion object {

        /**
         * 处理请求响应加密，添加加密算法响应
         */
        fun handleRequest(context: PLVSecurityRequestContext) {
            context.responseEncryption?.type?.handleRequest(context)
        }

        /**
         * 处理返回响应，对响应数据解密
         */
        @Throws(IOException::class)
        fun handleResponse(context: PLVSecurityRequestContext, response: Response) : Response {
            return context.responseEncryption?.type?.handleResponse(context, response) ?: response
        }
    }
}
