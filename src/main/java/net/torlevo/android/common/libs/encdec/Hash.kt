/*
 * Computes MD5, SHA-1 and SHA-256 digests of a string's UTF-8 bytes and returns them as lowercase
 * hex; the all-caps functions return the same digest in uppercase. Each call creates a new
 * MessageDigest, so calls share no state.
 */
package net.torlevo.android.common.libs.encdec

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

@Throws(NoSuchAlgorithmException::class)
fun MD5(str: String): String {
    return md5(str).uppercase()
}

@Throws(NoSuchAlgorithmException::class)
fun SHA1(str: String): String {
    return sha1(str).uppercase()
}

@Throws(NoSuchAlgorithmException::class)
fun SHA256(str: String): String {
    return sha256(str).uppercase()
}

@Throws(NoSuchAlgorithmException::class)
private fun String.digestToByteArray(algorithm: String): ByteArray {
    return MessageDigest.getInstance(algorithm).run {
        digest(this@digestToByteArray.toByteArray(charset = Charsets.UTF_8))
    }
}

@Throws(NoSuchAlgorithmException::class)
fun md5(str: String): String {
    // OR-ing 0x100 into the unsigned byte forces three hex digits, and substring(1, 3) drops the
    // leading '1' but keeps zero padding: 0x0A becomes 0x10A, then "10a", then "0a". An MD5 result
    // is 32 characters.
    return str.digestToByteArray("MD5").fold(StringBuilder()) { builder, byte ->
        Integer.toHexString(byte.toInt() and 0x000000FF or 0x00000100).substring(1, 3).let(builder::append)
    }.toString()
}

@Throws(NoSuchAlgorithmException::class)
fun sha1(str: String): String {
    // Uses the same per-byte formatting as md5, giving 40 characters for SHA-1's 20 bytes.
    return str.digestToByteArray("SHA1").fold(StringBuilder()) { builder, byte ->
        Integer.toHexString(byte.toInt() and 0x000000FF or 0x00000100).substring(1, 3).let(builder::append)
    }.toString()
}

@Throws(NoSuchAlgorithmException::class)
fun sha256(str: String): String {
    // Gives 64 characters for SHA-256's 32 bytes.
    return str.digestToByteArray("SHA256").fold(StringBuilder()) { builder, byte ->
        Integer.toHexString(byte.toInt() and 0x000000FF or 0x00000100).substring(1, 3).let(builder::append)
    }.toString()
}

/**
 * Extension form of [md5].
 */
@JvmName("md5Of")
@Throws(NoSuchAlgorithmException::class)
fun String.md5(): String = md5(this)
