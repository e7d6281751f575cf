/*
 * Converts strings to and from Base64 with android.util.Base64, using URL_SAFE and NO_WRAP by
 * default, and parses hex text into bytes. The String extensions delegate to the top-level
 * functions, which return empty strings unchanged and use UTF-8 for text.
 */
package net.torlevo.android.common.libs.encdec

import android.util.Base64

/**
 * 使用 Base64 解码字符串, 默认使用 URL_SAFE | NO_WRAP
 */
fun String.decodeBase64(flags: Int = Base64.URL_SAFE or Base64.NO_WRAP): String {
    return decodeFromBase64(this, flags)
}

/**
 * 使用 Base64 编码字符串, 默认使用 URL_SAFE | NO_WRAP
 */
fun String.encodeBase64(flags: Int = Base64.URL_SAFE or Base64.NO_WRAP): String {
    return encodeToBase64(this, flags)
}

@Suppress("MagicNumber")
private fun hex2Dec(hex: Char): Int {
    // Maps one hex digit of either case to 0–15, e.g. 'c' gives 12; any other character throws
    // IllegalArgumentException, which hexToBytes lets through.
    return when (hex) {
        in '0'..'9' -> hex - '0'
        in 'A'..'F' -> hex - 'A' + 10
        in 'a'..'f' -> hex - 'a' + 10
        else -> throw IllegalArgumentException()
    }
}

/**
 * 将 16 进制的字符串数据转换为 ByteArray 形式
 */
fun String.hexToBytes(): ByteArray {
    if (isBlank()) {
        return byteArrayOf()
    }
    // An odd length gets a leading zero, so "abc" is read as "0abc" and yields the bytes 0x0A and
    // 0xBC.
    val hexString = if (length % 2 != 0) {
        "0$this"
    } else {
        this
    }

    return hexString.toCharArray()
        .run {
            // Each byte joins a high and a low nibble, e.g. "7f" gives (7 shl 4) or 15 = 127;
            // values above 127 wrap to negative, so "ff" gives -1.
            ByteArray(size shr 1) {
                ((hex2Dec(this[it * 2]) shl 4) or (hex2Dec(this[it * 2 + 1]))).toByte()
            }
        }
}

/**
 * 使用 Base64 解码字符串, 结果按 UTF-8 转为字符串; 空字符串原样返回
 */
@Suppress("MemberVisibilityCanBePrivate")
fun decodeFromBase64(str: String, flags: Int = Base64.URL_SAFE or Base64.NO_WRAP): String {
    return if (str.isNotEmpty()) {
        String(decodeFromBase64(str.toByteArray(), flags), charset("UTF-8"))
    } else {
        str
    }
}

/**
 * 使用 Base64 解码字节数据
 */
fun decodeFromBase64(bytes: ByteArray, flags: Int = Base64.URL_SAFE or Base64.NO_WRAP): ByteArray {
    return Base64.decode(bytes, flags)
}

/**
 * 使用 Base64 编码字符串; 空字符串原样返回
 */
fun encodeToBase64(str: String, flags: Int = Base64.URL_SAFE or Base64.NO_WRAP): String {
    return if (str.isNotEmpty()) {
        encodeToBase64(str.toByteArray(), flags)
    } else {
        str
    }
}

/**
 * 使用 Base64 编码字节数据
 */
fun encodeToBase64(bytes: ByteArray, flags: Int = Base64.URL_SAFE or Base64.NO_WRAP): String {
    return Base64.encodeToString(bytes, flags)
}
