/*
 * String helpers for Android Base64 coding over UTF-8 bytes, for reading string resources through
 * PLVAppUtils, and for adding query parameters to an OkHttp URL.
 */
@file:JvmName("StringExtKt")

package com.pelrinex.foundationsdk.component.exts

import android.util.Base64
import com.pelrinex.foundationsdk.utils.PLVAppUtils
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.nio.charset.Charset

/**
 * 将字符串编码为 Base64 字符串
 */
fun String.encodeToBase64(flags: Int = Base64.NO_WRAP or Base64.URL_SAFE): String {
    // Empty input comes back unchanged, and the default flags use '-' and '_' and add no line
    // breaks.
    if (isEmpty()) return this
    return Base64.encodeToString(this.toByteArray(Charsets.UTF_8), flags)
}

/**
 * 将字符串从 Base64 字符串解码
 */
fun String.decodeBase64(flags: Int = Base64.NO_WRAP or Base64.URL_SAFE): String {
    if (isEmpty()) return this
    return Base64.decode(this.toByteArray(Charsets.UTF_8), flags).run {
        String(this, Charset.forName("UTF-8"))
    }
}

/**
 * 获取字符串资源
 * @return 返回字符串字面量
 */
fun getString(stringId: Int): String {
    return PLVAppUtils.getString(stringId)!!
}

/**
 * 设置字符串中的 [HttpUrl] 地址的 query 数据
 * 传入的 Pair 的第一个是键，第二个是值
 * 如果传入的键或值只要有一个是空字符串就不会进行设置
 *
 * @return 结果重新转换为字符串
 */
fun String.setQueryParameter(vararg kvPairs: Pair<String, String>): String {
    return this.toHttpUrl().newBuilder().apply {
        for ((key, value) in kvPairs) {
            // Blank includes whitespace-only. addQueryParameter appends, so an existing key gains
            // a second entry rather than being replaced.
            if (key.isBlank() || value.isBlank()) continue
            addQueryParameter(key, value)
        }
    }.build().toString()
}
