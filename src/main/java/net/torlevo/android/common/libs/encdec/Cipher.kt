package net.torlevo.android.common.libs.encdec

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 使用 AES 解密提供的加密数据
 * @param data 加密后的数据 (16 进制字符串)
 * @param key 使用的密钥
 * @param iv 使用的 iv
 */
@Throws(
    InvalidAlgorithmParameterException::class,
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
fun decryptAES(data: String, key: String, iv: String): ByteArray {
    // Only data is hex-decoded; key and iv are the strings' UTF-8 bytes, so they must be 16, 24 or
    // 32 and 16 bytes long.
    return decryptAES(data.hexToBytes(), key.toByteArray(), iv.toByteArray())
}

/**
 * 使用 AES 解密提供的加密数据
 * @param data 加密后的数据
 * @param key 使用的密钥
 * @param iv 使用的 iv
 */
@Throws(
    InvalidAlgorithmParameterException::class,
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class
)
fun decryptAES(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
    val keySpec = SecretKeySpec(key, "AES")
    val ivSpec = IvParameterSpec(iv)
    // A new Cipher each call keeps no state shared between calls.
    return Cipher.getInstance("AES/CBC/PKCS7Padding").run {
        init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        // Data whose length is not a multiple of 16 throws IllegalBlockSizeException; bad padding
        // after decryption throws BadPaddingException.
        doFinal(data)
    }
}

/**
 * Extension form of [decryptAES] for hex data.
 */
@JvmName("decryptAESOf")
fun String.decryptAES(key: String, iv: String): ByteArray = decryptAES(this, key, iv)
