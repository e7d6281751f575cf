/*
 * Encrypts the whole parameter set of a GET or form POST into one xbody parameter, using the key
 * holder passed as a @Tag, and marks the request with an x-e-type header.
 */
package com.pelrinex.foundationsdk.net.security

import com.pelrinex.foundationsdk.sign.PLVSignCreator
import com.pelrinex.foundationsdk.utils.PLVGsonUtil
import retrofit2.http.Tag

/**
 * 对请求参数加密：GET 的 url 参数或 POST 的表单参数（含签名）整体加密为一个 xbody 参数，
 * 并添加 Header x-e-type。密钥由带@[Tag]注解的 [RequestEncryptionHandler] 参数提供。
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
internal annotation class RequestEncryption {
    companion object {

        fun handleRequest(context: PLVSecurityRequestContext) {
            if (context.requestEncryption == null) {
                return
            }
            val encryptionHandler = context.requestEncryptionHandler
                ?: throw IllegalArgumentException("Method annotated with [${RequestEncryption::class.java}] requires a type of [${RequestEncryptionHandler::class.java}] param annotated with [${Tag::class.java}]")
            // Form POSTs encrypt the form map; any other method handler encrypts the URL query
            // map.
            val params = if (context.requestMethodHandler is RequestMethodHandler.PostFormHandler) {
                context.formRequestParamMap
            } else {
                context.urlRequestParamMap
            }
            val xbody = encryptionHandler.encrypt(PLVGsonUtil.toNoSpaceJson(params))
            // The map is emptied and refilled in place, so later steps see only xbody; for example
            // {a=1, sign=s} becomes a single xbody holding the ciphertext of {"a":"1","sign":"s"}.
            params.clear()
            params["xbody"] = xbody
            context.securityExtraHeaderMap["x-e-type"] = PLVSignCreator.getRequestEncryptType()
        }
    }
}
