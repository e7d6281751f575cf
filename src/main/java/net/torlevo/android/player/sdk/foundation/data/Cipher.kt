/*
 * Decrypts AES-CBC, PKCS7-padded ciphertext, logging any failure and returning null. The string
 * forms hex-decode the data and use the UTF-8 bytes of the key and IV strings, then delegate to
 * the byte-array overload.
 */
package net.torlevo.android.player.sdk.foundation.data

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import net.torlevo.android.player.sdk.foundation.log.getLogger

fun decryptAES(data: String, key: String, iv: String): ByteArray? {
    // Non-hex data throws from hexToBytes here, before the catching overload is reached.
    return decryptAES(data.hexToBytes(), key.toByteArray(), iv.toByteArray())
}

fun decryptAES(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray? {
    return try {
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        val keySpec = SecretKeySpec(key, "AES")
        val ivSpec = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        cipher.doFinal(data)
    } catch (e: Exception) {
        getLogger().exception(e)
        null
    }
}

/** Extension form of [decryptAES] for hex data. */
@JvmName("decryptAESOf")
fun String.decryptAES(key: String, iv: String): ByteArray? = decryptAES(this, key, iv)
