/*
 * Provides extensions that format numbers to a fixed count of decimals and clamp them into a
 * range.
 */
package net.torlevo.android.common.libs.lang

/**
 * 统一的数字处理扩展
 * [n] 小数点后位数
 */
fun Double.toFixed(n: Int): String {
  require(n >= 0) { "toFixed n must be non-negative, but was $n." }
  // String.format uses the default locale, so the decimal separator follows it; 3.14159.toFixed(2)
  // gives 3.14 in a locale that uses a dot.
  return String.format("%.${n}f", this)
}

fun Float.toFixed(n: Int): String {
  require(n >= 0) { "toFixed n must be non-negative, but was $n." }
  return String.format("%.${n}f", this)
}

fun Double.clamp(min: Double, max: Double): Double {
  return when {
    // NaN fails both comparisons and is returned unchanged.
    this < min -> min
    this > max -> max
    else -> this
  }
}

fun Float.clamp(min: Float, max: Float): Float {
  return when {
    this < min -> min
    this > max -> max
    else -> this
  }
}

fun Int.clamp(min: Int, max: Int): Int {
  return when {
    this < min -> min
    this > max -> max
    else -> this
  }
}

fun Long.clamp(min: Long, max: Long): Long {
  return when {
    this < min -> min
    this > max -> max
    else -> this
  }
}
