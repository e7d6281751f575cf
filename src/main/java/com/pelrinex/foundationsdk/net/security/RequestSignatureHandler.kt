/*
 * Turns request parameters into a signature by sorting them, joining them with separators, adding
 * a prefix and postfix, and hashing the result with the chosen SignMethod. The factories hide the
 * concrete classes. constantKey and appSecret wrap the content with the key on both sides, while
 * signVod appends the key only.
 */
package com.pelrinex.foundationsdk.net.security

/**
 * 请求签名处理类
 * @see [RequestSignature]
 *
 */
internal sealed class RequestSignatureHandler {

    companion object {

        /**
         * 使用固定key签名
         */
        @JvmStatic
        fun constantKey(key: String): RequestSignatureHandler {
            // For key k and parameters b=2 and a=1, the content hashed is "ka1b2k", since there
            // are no separators.
            return ConstantKeyHandler(key)
        }

        @JvmStatic
        fun appSecret(appSecret: String): RequestSignatureHandler {
            return AppSecretSignatureHandler(appSecret)
        }

        /**
         * vod API请求，使用固定key签名
         * 签名时key做postfix，key/value使用“=”连接，多个参数之间使用“&”连接。
         * 例如参数为cid=1和ts=2，key为abc，
         * 则签名内容为“cid=1&ts=2abc”
         */
        @JvmStatic
        fun signVod(secretKey: String): RequestSignatureHandler {
            return StringJoinerKeyHandler(
                keyValueSeparator = "=",
                paramSeparator = "&",
                prefix = "",
                postfix = secretKey
            )
        }

    }

    /**
     * 请求参数签名
     */
    abstract fun sign(signMethod: SignMethod, requestParam: Map<String, String>): String

    private open class StringJoinerKeyHandler(
        /**
         * 参数键值对的分隔符
         */
        private val keyValueSeparator: String = "",
        /**
         * 参数对的分隔符
         */
        private val paramSeparator: String = "",
        /**
         * 签名内容的前缀
         */
        private val prefix: String = "",
        /**
         * 签名内容的后缀
         */
        private val postfix: String = ""
    ) : RequestSignatureHandler() {

        /**
         * 参数对按字典序升序排列，键或值为空白的参数不参与签名
         */
        override fun sign(signMethod: SignMethod, requestParam: Map<String, String>): String {
            // toSortedMap uses String natural order, so "Z" sorts before "a". Entries with a blank
            // key or value are dropped; for example, ts="" leaves no trace in the content.
            return requestParam.toSortedMap()
                .filter { it.key.isNotBlank() && it.value.isNotBlank() }
                .map { it.key + keyValueSeparator + it.value }
                .joinToString(
                    separator = paramSeparator,
                    prefix = prefix,
                    postfix = postfix
                )
                .let { signMethod.sign(it) }
        }
    }

    private open class ConstantKeyHandler(key: String) : StringJoinerKeyHandler(
        prefix = key,
        postfix = key
    )

    /**
     * Behaves exactly like ConstantKeyHandler, using the app secret as both prefix and postfix.
     */
    private class AppSecretSignatureHandler(appSecret: String) : ConstantKeyHandler(appSecret)

}
