/*
 * Turns colour strings into packed ARGB ints; hex and other text go to Color.parseColor, which
 * yields 0 on failure, while rgb and rgba forms are parsed by hand and throw on bad numbers.
 */
package net.torlevo.android.player.sdk.foundation.graphics

import android.graphics.Color

fun parseColor(str: String): Int {
   return if (str.startsWith("#")) {
       parseHexColorString(str)
   } else if (str.startsWith("rgba")) {
       parseRgbaNumberColorString(str)
   } else if (str.startsWith("rgb")) {
       parseRgbNumberColorString(str)
   } else {
       parseHexColorString(str)
   }
}

fun parseHexColorString(str: String): Int {
    return runCatching {
        Color.parseColor(str)
    }.getOrDefault(0)
}

fun parseRgbNumberColorString(str: String): Int {
    val trim = str.substringAfter("rgb(").substringBefore(")")
    val split = trim.split(",")
    val r = split[0].trim().toInt()
    val g = split[1].trim().toInt()
    val b = split[2].trim().toInt()
    return (0xFF shl 24) or (r shl 16) or (g shl 8) or b
}

fun parseRgbaNumberColorString(str: String): Int {
    val trim = str.substringAfter("rgba(").substringBefore(")")
    val split = trim.split(",")
    val r = split[0].trim().toInt()
    val g = split[1].trim().toInt()
    val b = split[2].trim().toInt()
    // Alpha is a 0..1 fraction: 0.5 × 255 truncates to 127.
    val a = (split[3].trim().toFloat() * 255).toInt()
    return (a shl 24) or (r shl 16) or (g shl 8) or b
}
