/*
 * Decides per method whether to ask the server for an encrypted response and how to decrypt it.
 * handleRequest appends encryptResponseType through the context's method handler. handleResponse
 * parses the JSON body and, when it is flagged as encrypted, replaces its data field with the
 * decrypted JSON. GLOBAL_SETTING delegates to the AES entry only while global response encryption
 * is enabled. It checks that flag in both phases, so a request made without the parameter has its
 * response passed through untouched.
 */
package com.pelrinex.foundationsdk.net.security

import com.google.gson.JsonElement
import com.pelrinex.foundationsdk.sign.PLVSignCreator
import com.pelrinex.foundationsdk.utils.PLVGsonUtil
import com.pelrinex.foundationsdk.utils.PLVUtils
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.IOException

/**
 * 响应加密类型
 * @see [ResponseEncryption]
 *
 */
internal enum class ResponseEncryptionType {
    /** 跟随全局配置 */
    GLOBAL_SETTING {
        override fun handleRequest(context: PLVSecurityRequestContext) {
            if (PLVSignCreator.isEncryptResponseEnabled()) {
                ENCRYPTION_RESPONSE_TYPE_AES.handleRequest(context)
            }
        }

        @Throws(IOException::class)
        override fun handleResponse(context: PLVSecurityRequestContext, response: Response): Response {
            return if (PLVSignCreator.isEncryptResponseEnabled()) {
                ENCRYPTION_RESPONSE_TYPE_AES.handleResponse(context, response)
            } else {
                response
            }
        }
    },
    /** 使用aes方式加密 */
    ENCRYPTION_RESPONSE_TYPE_AES {
        override fun handleRequest(context: PLVSecurityRequestContext) {
            context.requestMethodHandler!!.apply {
                val responseEncryptType = PLVSignCreator.getResponseEncryptType()
                // Sends the globally configured encryption type so the server knows which response
                // encryption to apply.
                appendRequestParam(context, "encryptResponseType", responseEncryptType)
            }
        }

        @Throws(IOException::class)
        override fun handleResponse(context: PLVSecurityRequestContext, response: Response): Response {
            // string() consumes the body, so every later path except a null body must rebuild the
            // response from bodyString.
            val bodyString = response.body?.string()
            return bodyString
                .let { PLVGsonUtil.fromJson(JsonElement::class.java, it) }
                ?.let { result ->
                    if (result.isJsonObject && result.asJsonObject.has("encryption")
                        && result.asJsonObject.get("encryption").asBoolean) {

                        // The data string is decrypted and parsed as JSON, then it replaces data
                        // in place; the encryption flag stays in the object.
                        PLVUtils.parseEncryptData(result.asJsonObject.get("data").asString)
                            .let { PLVGsonUtil.fromJson(JsonElement::class.java, it) }
                            .let { newData ->
                                // 设置data内容
                                result.asJsonObject.add("data", newData)
                                response.newBuilder()
                                    .body(PLVGsonUtil.toJson(result).toResponseBody())
                                    .build()
                            }
                    } else {
                        // Returning null sends control to the elvis below, which rebuilds the
                        // response from the text already read. That rebuilt body carries no
                        // content type, because toResponseBody is called without one.
                        null
                    }
                }
                // 原响应体已被读取，用读取到的内容重建响应
                ?: bodyString?.let { response.newBuilder().body(it.toResponseBody()).build() }
                ?: response
        }
    };

    /**
     * 添加加密方式到请求参数
     */
    abstract fun handleRequest(context: PLVSecurityRequestContext)

    /**
     * 对返回数据进行解密
     */
    @Throws(IOException::class)
    abstract fun handleResponse(context: PLVSecurityRequestContext, response: Response): Response
}
