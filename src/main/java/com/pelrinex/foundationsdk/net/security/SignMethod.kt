/*
 * Lists the hash algorithms available for request signatures, each with the code sent as
 * signatureMethod. sign returns the EncryptUtils digest string, uppercased with Locale.ROOT so
 * that the output does not depend on the device locale.
 */
package com.pelrinex.foundationsdk.net.security

import com.pelrinex.thirdpart.blankj.utilcode.util.EncryptUtils
import java.util.Locale

/**
 * 支持的签名算法
 *
 */
internal enum class SignMethod(
    /**
     * 签名算法Code
     */
    val signatureMethod: String
) {
    /** MD5签名 */
    MD5("MD5") {
        override fun sign(content: String): String {
            return EncryptUtils.encryptMD5ToString(content)
                .toUpperCase(Locale.ROOT)
        }
    },
    /** SHA-256签名 */
    SHA256("SHA256") {
        override fun sign(content: String): String {
            return EncryptUtils.encryptSHA256ToString(content)
                .toUpperCase(Locale.ROOT)
        }
    },
    /** SHA-1签名 */
    SHA1("SHA1") {
        override fun sign(content: String): String {
            return EncryptUtils.encryptSHA1ToString(content)
                .toUpperCase(Locale.ROOT)
        }
    },
    /** 全局配置 */
    GLOBAL_SETTING(MD5.signatureMethod) {
        override fun sign(content: String): String {
            return MD5.sign(content)
        }
    };

    /**
     * 内容签名
     */
    abstract fun sign(content: String): String

}
