/*
 * Holds an encryption key for one request; the private constructor leaves aes() as the only
 * factory, and encrypt returns PLVUtils.encrypt output for that key.
 */
package com.pelrinex.foundationsdk.net.security

import com.pelrinex.foundationsdk.utils.PLVUtils

/**
 * 请求加密处理类，作为 @Tag 参数传入
 * @see [RequestEncryption]
 */
internal class RequestEncryptionHandler private constructor(private val key: String) {

    companion object {
        /**
         * 使用 [key] 做 AES 加密（见 [PLVUtils.encrypt]）
         */
        @JvmStatic
        fun aes(key: String): RequestEncryptionHandler = RequestEncryptionHandler(key)
    }

    fun encrypt(content: String): String = PLVUtils.encrypt(key, content)
}
