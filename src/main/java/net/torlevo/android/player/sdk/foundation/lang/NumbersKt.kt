/*
 * Formats floating-point numbers to a fixed count of decimals and clamps numbers into a range,
 * with one overload per numeric type.
 */
package net.torlevo.android.player.sdk.foundation.lang

/**
 * 格式化为保留 n 位小数的字符串
 *
 * @param n 小数位数
 * @return 格式化后的字符串
 */
fun Float.toFixed(n: Int): String {
    require(n >= 0) { "toFixed n must be non-negative, but was $n." }
    return java.lang.String.format("%.${n}f", this)
}

/**
 * 格式化为保留 n 位小数的字符串
 *
 * @param n 小数位数
 * @return 格式化后的字符串
 */
fun Double.toFixed(n: Int): String {
    require(n >= 0) { "toFixed n must be non-negative, but was $n." }
    // String.format rounds half up and uses the default locale, so 2.5.toFixed(0) gives "3" and
    // some locales use a decimal comma.
    return java.lang.String.format("%.${n}f", this)
}

/**
 * 将[value]限制在[min]和[max]之间
 */
fun clamp(value: Double, min: Double, max: Double): Double {
    // NaN fails both tests and is returned as is; when min exceeds max, any value below min gives
    // min.
    return if (value < min) min else if (value > max) max else value
}

/**
 * 将[value]限制在[min]和[max]之间
 */
fun clamp(value: Float, min: Float, max: Float): Float {
    return if (value < min) min else if (value > max) max else value
}

/**
 * 将[value]限制在[min]和[max]之间
 */
fun clamp(value: Int, min: Int, max: Int): Int {
    return if (value < min) min else if (value > max) max else value
}

/**
 * 将[value]限制在[min]和[max]之间
 */
fun clamp(value: Long, min: Long, max: Long): Long {
    return if (value < min) min else if (value > max) max else value
}
