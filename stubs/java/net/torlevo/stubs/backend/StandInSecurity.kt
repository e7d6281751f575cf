// Part of the backend stand-in (see BackendStandIn): the server side of the SDK's signing and AES, written
// against the JDK so the server checks the client instead of reusing its code.
package net.torlevo.stubs.backend

import java.security.MessageDigest
import java.util.Base64
import java.util.Collections
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object StandInSecurity {

    private val usedNonces = Collections.synchronizedSet(HashSet<String>())

    /** Hex digest (lower case) of the UTF-8 text with MD5, SHA1 or SHA256. */
    @JvmStatic
    fun digest(algorithm: String, text: String): String = MessageDigest.getInstance(if (algorithm == "SHA256") "SHA-256" else algorithm)
        .digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** AES/CBC/PKCS5 with key and iv the halves of md5(key), Base64 text: the SDK's PLVUtils scheme. */
    @JvmStatic
    fun aesEncrypt(key: String, plain: String): String =
        Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.toByteArray()))

    @JvmStatic
    fun aesDecrypt(key: String, data: String): String =
        String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(data)))

    /** secret + the non-blank params sorted by name as name+value + secret, digested with the params' signatureMethod. */
    @JvmStatic
    fun sign(secret: String, params: Map<String, String>): String {
        val content = params.filterKeys { it != "sign" }.toSortedMap()
            .filter { it.key.isNotBlank() && it.value.isNotBlank() }
            .entries.joinToString("", prefix = secret, postfix = secret) { it.key + it.value }
        return digest(params["signatureMethod"] ?: "MD5", content).uppercase()
    }

    @JvmStatic
    fun verifySign(secret: String, params: Map<String, String>): Boolean = params["sign"] == sign(secret, params)

    /** False when the nonce was seen before (a replayed request). */
    @JvmStatic
    fun acceptNonce(nonce: String): Boolean = usedNonces.add(nonce)

    private fun cipher(mode: Int, key: String): Cipher {
        val keyMd5 = digest("MD5", key)
        return Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(keyMd5.substring(0, 16).toByteArray(), "AES"), IvParameterSpec(keyMd5.substring(16).toByteArray()))
        }
    }
}
