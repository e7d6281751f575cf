/*
 * Builds request signatures and reports the security switches: one volatile flag selects SHA256
 * over MD5 and turns on both request and response encryption. The signing helpers drop null
 * values, add a fresh nonce and the method name to the parameters, resolve a key name to its key,
 * and sign through RequestSignatureHandler.
 */
package com.pelrinex.foundationsdk.sign

import com.pelrinex.foundationsdk.net.security.RequestSignatureHandler
import com.pelrinex.foundationsdk.net.security.SignMethod
import java.util.UUID

/**
 * 签名与安全开关
 *
 * 签名内容为 密钥 + 按参数名升序拼接的 kv + 密钥（见 [RequestSignatureHandler.constantKey]），
 * 参与签名的参数包括 signatureNonce、signatureMethod 和（开启响应加密时的）encryptResponseType。
 * 内置的密钥名（如 torlevo_da_inner）对应内置密钥，其他值本身即为密钥（如 appSecret）。
 */
object PLVSignCreator {

    /**
     * Built-in key names map to their keys; any name not listed here is used as the key itself.
     */
    private val innerKeys = mapOf(
        "torlevo_da_inner" to "da-inner-secret",
        "torlevo_sdk_api_innor" to "sdk-api-inner-secret"
    )

    @Volatile
    private var sdkSafetyEnabled = false

    /**
     * 开启后签名使用 SHA256，并加密请求与响应
     */
    @JvmStatic
    fun setSdkSafetyEnabled(enabled: Boolean) {
        sdkSafetyEnabled = enabled
    }

    @JvmStatic
    fun getSignatureMethod(): String = if (sdkSafetyEnabled) SignMethod.SHA256.signatureMethod else SignMethod.MD5.signatureMethod

    @JvmStatic
    fun isSignatureNonceEnabled(): Boolean = true

    @JvmStatic
    fun isEncryptResponseEnabled(): Boolean = sdkSafetyEnabled

    @JvmStatic
    fun isEncryptRequestEnabled(): Boolean = sdkSafetyEnabled

    @JvmStatic
    fun getResponseEncryptType(): String = "AES"

    @JvmStatic
    fun getRequestEncryptType(): String = "AES"

    /**
     * @return [sign, signatureNonce]
     */
    @JvmStatic
    fun createSignWithSignatureNonce(keyName: String, params: Map<String, String?>): Array<String> {
        val nonce = newNonce()
        // Signs a copy, so the caller's map is untouched, and never adds encryptResponseType; the
        // nonce is returned so it can be sent with the request.
        val signParams = params.filterValues { it != null }.mapValues { it.value!! } +
                mapOf("signatureNonce" to nonce, "signatureMethod" to getSignatureMethod())
        return arrayOf(sign(keyName, signParams), nonce)
    }

    /**
     * @return [sign, signatureNonce, encryptResponseType]，未开启响应加密时 encryptResponseType 为空字符串（空值不参与签名）
     */
    @JvmStatic
    fun createSignWithSignatureNonceEncrypt(keyName: String, params: Map<String, String?>): Array<String> {
        val signParams = params.filterValues { it != null }.mapValues { it.value!! }.toMutableMap()
        putSecurityParams(keyName, signParams)
        // Example with safety off: for params {a=1}, the signature covers a, signatureNonce and
        // signatureMethod, and the third element is an empty string.
        return arrayOf(signParams.getValue("sign"), signParams.getValue("signatureNonce"), signParams["encryptResponseType"] ?: "")
    }

    /**
     * 去掉值为 null 的参数，并写入 signatureNonce、signatureMethod、encryptResponseType（如开启）与 sign
     */
    @JvmStatic
    fun createSignAndPutSignRemoveNullValue(keyName: String, params: MutableMap<String, String>) {
        // The cast lets null values passed from Java be removed; the caller's own map then gains
        // the security parameters and sign.
        @Suppress("UNCHECKED_CAST")
        (params as MutableMap<String, String?>).values.removeAll { it == null }
        putSecurityParams(keyName, params)
    }

    private fun putSecurityParams(keyName: String, params: MutableMap<String, String>) {
        params["signatureNonce"] = newNonce()
        params["signatureMethod"] = getSignatureMethod()
        if (isEncryptResponseEnabled()) {
            params["encryptResponseType"] = getResponseEncryptType()
        }
        // Any existing sign is removed first, so it never becomes part of the signed content.
        params.remove("sign")
        params["sign"] = sign(keyName, params)
    }

    private fun sign(keyName: String, params: Map<String, String>): String {
        val signMethod = SignMethod.values().first { it.signatureMethod == getSignatureMethod() }
        return RequestSignatureHandler.constantKey(innerKeys[keyName] ?: keyName).sign(signMethod, params)
    }

    /**
     * A random UUID without hyphens, which is 32 hexadecimal characters.
     */
    private fun newNonce() = UUID.randomUUID().toString().replace("-", "")
}
