/*
 * Extension helpers on String for URL query and file names, truthy flags, brace-placeholder
 * formatting and lenient number and color parsing. Each parse helper catches any failure and
 * returns the caller's default instead of throwing.
 */
package net.torlevo.android.player.sdk.foundation.lang

import java.util.Locale

import net.torlevo.android.player.sdk.foundation.graphics.parseColor as parseColorValue
import okhttp3.HttpUrl.Companion.toHttpUrl

fun String.setHttpQueryParameter(vararg kvPairs: Pair<String, String>): String {
    // Only strings starting with "http" are parsed as URLs; others come back unchanged.
    if (!this.startsWith("http")) return this
    val builder = this.toHttpUrl().newBuilder()
    // Pairs with a blank key or value are skipped, and addQueryParameter appends, so a same-named
    // parameter already present stays.
    kvPairs.forEach { (k, v) ->
        if (k.isNotBlank() && v.isNotBlank()) builder.addQueryParameter(k, v)
    }
    return builder.build().toString()
}

fun String?.isLiteralTrue(): Boolean =
    this != null && lowercase(Locale.ROOT) in arrayOf("true", "1", "yes", "y", "on")

fun String.urlFileName(): String {
    // For a URL whose path ends in "/", the last segment is empty.
    if (startsWith("http")) return toHttpUrl().pathSegments.last()
    return substringBefore("?").substringBefore("#").substringAfterLast("/")
}

/**
 * Replaces the `{}` placeholders one after another with the given values.
 */
fun String.format(vararg values: Any?): String {
    var current = this
    values.forEach {
        // Each value fills only the first remaining "{}", so "{}-{}".format(1) gives "1-{}".
        current = current.replaceFirst("{}", it?.toString() ?: "null")
    }
    return current
}

@JvmOverloads
fun String.parseInt(default: Int = 0): Int = runCatching { toInt() }.getOrDefault(default)

@JvmOverloads
fun String.parseLong(default: Long = 0L): Long = runCatching { toLong() }.getOrDefault(default)

@JvmOverloads
fun String.parseFloat(default: Float = 0F): Float = runCatching { toFloat() }.getOrDefault(default)

@JvmOverloads
fun String.parseDouble(default: Double = 0.0): Double = runCatching { toDouble() }.getOrDefault(default)

@JvmOverloads
fun String.parseColor(default: Int = 0): Int = runCatching { parseColorValue(this) }.getOrDefault(default)
