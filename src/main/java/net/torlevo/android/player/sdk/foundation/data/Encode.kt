/*
 * Converts between strings, bytes, Base64 and hex. Every Base64 helper defaults to URL-safe,
 * unwrapped output and delegates to android.util.Base64. The String overloads go through UTF-8
 * bytes and pass empty input through unchanged, while hexToBytes parses pairs of hex digits into
 * bytes.
 */
package net.torlevo.android.player.sdk.foundation.data

import android.util.Base64

import java.nio.charset.Charset

fun String.decodeBase64(flags: Int = Base64.NO_WRAP or Base64.URL_SAFE): String {
    return decodeFromBase64(this, flags)
}

fun decodeFromBase64(bytes: ByteArray, flags: Int = Base64.NO_WRAP or Base64.URL_SAFE): ByteArray {
    return Base64.decode(bytes, flags)
}

fun String.encodeBase64(flags: Int = Base64.NO_WRAP or Base64.URL_SAFE): String {
    return encodeToBase64(this, flags)
}

fun encodeToBase64(bytes: ByteArray, flags: Int = Base64.NO_WRAP or Base64.URL_SAFE): String {
    return Base64.encodeToString(bytes, flags)
}

/**
 * Maps one hex digit of either case to 0..15. Any other character throws IllegalArgumentException,
 * which hexToBytes does not catch.
 */
private fun hex2Dec(c: Char) = when (c) {
    in '0'..'9' -> c - '0'
    in 'A'..'F' -> c - 'A' + 10
    in 'a'..'f' -> c - 'a' + 10
    else -> throw IllegalArgumentException()
}

fun String.hexToBytes(): ByteArray {
    if (isBlank()) {
        return ByteArray(0)
    }

    var hexString = this
    var len = hexString.length
    // An odd-length string gets a leading zero, so "abc" parses as "0abc" into the bytes 0x0A and
    // 0xBC.
    if (len % 2 != 0) {
        hexString = "0$hexString"
        len += 1
    }

    val text = hexString.toCharArray()
    val out = ByteArray(len shr 1)

    var i = 0
    while (i < len) {
        val high = hex2Dec(text[i])
        val low = hex2Dec(text[i + 1])

        // The first digit of each pair forms the upper four bits: "7f" gives (7 shl 4) or 15 =
        // 127.
        out[i shr 1] = ((high shl 4) or low).toByte()
        i += 2
    }

    return out
}

fun decodeFromBase64(str: String, flags: Int = Base64.NO_WRAP or Base64.URL_SAFE): String {
    var s = str
    if (s.isNotEmpty()) {
        val buffer = decodeFromBase64(s.toByteArray(), flags)
        s = String(buffer, Charset.forName("UTF-8"))

    }
    return s
}

fun encodeToBase64(str: String, flags: Int = Base64.NO_WRAP or Base64.URL_SAFE): String {
    var s = str
    if (s.isNotEmpty()) {
        s = encodeToBase64(s.toByteArray(), flags)
    }
    return s
}

/* Extension forms of the Base64 decoders above. */
@JvmName("decodeFromBase64Of")
fun String.decodeFromBase64(flags: Int = Base64.NO_WRAP or Base64.URL_SAFE): String = decodeFromBase64(this, flags)

@JvmName("decodeFromBase64Of")
fun ByteArray.decodeFromBase64(flags: Int = Base64.NO_WRAP or Base64.URL_SAFE): ByteArray = decodeFromBase64(this, flags)
