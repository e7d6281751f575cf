/*
 * Builds request signatures by joining a parameter map into one canonical string and passing that
 * string to the chosen SignMethod. The private constructor keeps every subclass nested, so callers
 * get handlers only from the companion factories. Those factories differ only in the separators,
 * prefix and postfix they give to the shared joining logic.
 */
package net.torlevo.android.player.sdk.foundation.network.retrofit.security

import kotlin.jvm.JvmStatic

/**
 * 请求签名处理器。
 */
abstract class RequestSignatureHandler private constructor() {

    /**
     * 签名。
     */
    abstract fun sign(signMethod: SignMethod, requestParam: Map<String, String>): String

    /**
     * 按key的字典排序拼接所有非空参数形成签名原文。
     */
    private open class StringJoinerKeyHandler(
        private val keyValueSeparator: String = "",
        private val paramSeparator: String = "",
        private val prefix: String = "",
        private val postfix: String = "",
    ) : RequestSignatureHandler() {

        /**
         * Keys are sorted before filtering. Entries with a blank key or a blank value are dropped,
         * so an empty map signs only prefix plus postfix. For example, signVod with secret S turns
         * {b=2, a=1, c=""} into a=1&b=2S before signing.
         */
        override fun sign(signMethod: SignMethod, requestParam: Map<String, String>): String {
            return signMethod.sign(requestParam
                .toSortedMap()
                .filterKeys { it.isNotBlank() }
                .filterValues { it.isNotBlank() }
                .map {
                    "${it.key}${keyValueSeparator}${it.value}"
                }
                .joinToString(
                    separator = paramSeparator,
                    prefix = prefix,
                    postfix = postfix,
                ))
        }
    }

    /**
     * 拼接所有参数值形成签名原文。
     * 在签名原文前拼接密钥，并将密钥拼接到签名原文后作为签名原文。
     */
    private open class ConstantKeyHandler(key: String) : StringJoinerKeyHandler(
        prefix = key,
        postfix = key,
    )

    /**
     * 使用 appSecret 作为密钥的签名处理器。
     * 签名原文是按照key的字典排序拼接所有参数值形成的原文。
     */
    private class AppSecretSignatureHandler(appSecret: String) : ConstantKeyHandler(appSecret)

    companion object {

        @JvmStatic
        fun appSecret(appSecret: String): RequestSignatureHandler {
            return AppSecretSignatureHandler(appSecret)
        }

        @JvmStatic
        fun constantKey(key: String): RequestSignatureHandler {
            // Both separators are empty, so keys and values run together between two copies of the
            // key: key K with {b=2, a=1} gives Ka1b2K.
            return ConstantKeyHandler(key)
        }

        /**
         * 点播签名算法实现。
         * 签名原文的key和value之间用=号分割，参数和参数之间用&号分割。
         * 空值参数不参与签名。
         * 签名原文末尾拼接secretKey。
         */
        @JvmStatic
        fun signVod(secretKey: String): RequestSignatureHandler {
            return StringJoinerKeyHandler(
                keyValueSeparator = "=",
                paramSeparator = "&",
                prefix = "",
                postfix = secretKey,
            )
        }
    }
}
