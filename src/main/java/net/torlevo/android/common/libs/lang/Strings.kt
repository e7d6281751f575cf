/*
 * String helpers: format fills each {} from left to right, one value per placeholder, writes null
 * as "null" and ignores values left over. getString returns an empty string when no application
 * context is set. isLiteralTrue matches a few words, ignoring case. Each parser returns its
 * default on any exception.
 */
package net.torlevo.android.common.libs.lang

import androidx.annotation.StringRes
import java.util.Locale
import net.torlevo.android.common.libs.app.PLVApplicationContext
import net.torlevo.android.common.libs.lang.graphic.Color
import net.torlevo.android.common.libs.lang.graphic.ColorFormat

/**
 * 替换字符串，将{}依次替换成 [values] 的内容
 */
fun String.format(vararg values: Any?): String = values.fold(this) { acc, arg ->
    acc.replaceFirst("{}", arg?.toString() ?: "null")
}


/** 获取string res资源 */
fun getString(@StringRes id: Int, vararg args: Any?): String =
    PLVApplicationContext.applicationContext?.getString(id, *args) ?: ""


/** 字符串转布尔值 */
fun String?.isLiteralTrue(): Boolean =
    this != null && this.lowercase(Locale.ROOT) in arrayOf("true", "1", "yes", "y", "on")


/**
 * 将颜色字符串转换成 Int，转换失败则返回默认值
 *
 * @param default 转换失败后的默认值
 */
@JvmOverloads
inline fun String.parseColor(
    default: Int = 0
): Int = runCatching {
    // A failure in parsing, in formatting or in the final toInt all yield the default.
    Color.parse(this).format(ColorFormat.INT_8BIT).toInt()
}.getOrDefault(default)


/**
 * 将字符串转换成 Double，转换失败则返回默认值
 *
 * @param default 转换失败后的默认值
 */
@JvmOverloads
inline fun String.parseDouble(
    default: Double = 0.0
): Double = runCatching {
    // Non-numeric text such as "abc" throws here, so the default 0.0 is returned.
    toDouble()
}.getOrDefault(default)


/**
 * 将字符串转换成 Float，转换失败则返回默认值
 *
 * @param default 转换失败后的默认值
 */
@JvmOverloads
inline fun String.parseFloat(
    default: Float = 0.0f
): Float = runCatching {
    toFloat()
}.getOrDefault(default)


/**
 * 将字符串转换成 Int，转换失败则返回默认值
 *
 * @param default 转换失败后的默认值
 */
@JvmOverloads
inline fun String.parseInt(
    default: Int = 0
): Int = runCatching {
    // An out-of-range value such as "3000000000" throws here, so the default 0 is returned.
    toInt()
}.getOrDefault(default)


/**
 * 将字符串转换成 Long，转换失败则返回默认值
 *
 * @param default 转换失败后的默认值
 */
@JvmOverloads
inline fun String.parseLong(
    default: Long = 0L
): Long = runCatching {
    toLong()
}.getOrDefault(default)
