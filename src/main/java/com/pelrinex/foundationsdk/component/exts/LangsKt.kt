@file:JvmName("LangsKt")

package com.pelrinex.foundationsdk.component.exts

import java.util.Locale

/**
 * 判断是否为英文的 true 字符串，英文的 true 字符串需要是下面的其中之一：
 * - true
 * - 1
 * - yes
 * - y
 * - on
 *
 * @return 返回一个字符串是否是英文的 true 字符串
 */
fun isLiteralTrue(string: String?): Boolean {
    // Locale.ROOT keeps lowercasing independent of the device locale, e.g. "YES" matches but "
    // yes" does not.
    return string != null && listOf("true", "1", "yes", "y", "on").contains(string.lowercase(Locale.ROOT))
}

/**
 * 属性形式的 [isLiteralTrue]
 */
val String?.isLiteralTrue: Boolean
    @JvmName("isLiteralTrueProperty") get() = isLiteralTrue(this)
