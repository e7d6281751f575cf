/*
 * Computes MD5, SHA-1 and SHA-256 digests of a string's UTF-8 bytes as hex text. The lowercase
 * functions hash through digestToByteArray and format each byte. The capitalised ones uppercase
 * that result with Locale.ROOT, and the extension forms forward to them. When the algorithm name
 * is not available, the error is logged and an empty string is returned.
 */
package net.torlevo.android.player.sdk.foundation.data

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

import net.torlevo.android.player.sdk.foundation.log.getLogger

fun MD5(str: String): String {
    return md5(str).uppercase(Locale.ROOT)
}

fun SHA1(str: String): String {
    return sha1(str).uppercase(Locale.ROOT)
}

fun SHA256(str: String): String {
    return sha256(str).uppercase(Locale.ROOT)
}

private fun digestToByteArray(str: String, algorithmName: String): ByteArray {
    return MessageDigest.getInstance(algorithmName).digest(str.toByteArray())
}

fun md5(str: String): String {
    return try {
        val digest = digestToByteArray(str, "MD5")
        val sb = StringBuilder()
        for (b in digest) {
            // Adding 0x0100 forces three hex digits, so substring(1, 3) keeps a zero-padded pair:
            // byte 0x0A gives "10a", then "0a".
            sb.append(Integer.toHexString(0x0100 + (b.toInt() and 0x00FF)).substring(1, 3))
        }
        sb.toString()
    } catch (e: NoSuchAlgorithmException) {
        getLogger().exception(e)
        ""
    }
}

fun sha1(str: String): String {
    return try {
        // Uses the same per-byte formatting as md5; only the algorithm name differs.
        val digest = digestToByteArray(str, "SHA1")
        val sb = StringBuilder()
        for (b in digest) {
            sb.append(Integer.toHexString(0x0100 + (b.toInt() and 0x00FF)).substring(1, 3))
        }
        sb.toString()
    } catch (e: NoSuchAlgorithmException) {
        getLogger().exception(e)
        ""
    }
}

fun sha256(str: String): String {
    return try {
        val digest = digestToByteArray(str, "SHA256")
        val sb = StringBuilder()
        for (b in digest) {
            sb.append(Integer.toHexString(0x0100 + (b.toInt() and 0x00FF)).substring(1, 3))
        }
        sb.toString()
    } catch (e: NoSuchAlgorithmException) {
        getLogger().exception(e)
        ""
    }
}

/* Extension forms of the digests above. */
@JvmName("md5Of")
fun String.md5(): String = md5(this)

@JvmName("MD5Of")
fun String.MD5(): String = MD5(this)

@JvmName("SHA1Of")
fun String.SHA1(): String = SHA1(this)

@JvmName("SHA256Of")
fun String.SHA256(): String = SHA256(this)
