/*
 * Parses 3, 6 or 8 hex digits after # into a Color by dividing each channel by its largest value.
 * The 3- and 6-digit forms are given full opacity.
 */
package net.torlevo.android.common.libs.lang.graphic

internal object HexParse : (String) -> Color {
    override fun invoke(input: String): Color {
        // substringAfter returns the whole input when there is no #, so bare digits are read too.
        var hex = input.substringAfter("#")
        return when (hex.length) {
            3 -> {
                // A single digit ranges over 0..15, so dividing by 15 maps F to 1.0 and 8 to about
                // 0.53.
                val red = hex.substring(0, 1).toInt(16) / 15.0
                val green = hex.substring(1, 2).toInt(16) / 15.0
                val blue = hex.substring(2, 3).toInt(16) / 15.0
                Color(1.0, red, green, blue)
            }
            6 -> {
                val red = hex.substring(0, 2).toInt(16) / 255.0
                val green = hex.substring(2, 4).toInt(16) / 255.0
                val blue = hex.substring(4, 6).toInt(16) / 255.0
                Color(1.0, red, green, blue)
            }
            8 -> {
                // Alpha comes first, so #80FF0000 gives alpha 128/255, about 0.50, and full red.
                val alpha = hex.substring(0, 2).toInt(16) / 255.0
                val red = hex.substring(2, 4).toInt(16) / 255.0
                val green = hex.substring(4, 6).toInt(16) / 255.0
                val blue = hex.substring(6, 8).toInt(16) / 255.0
                Color(alpha, red, green, blue)
            }
            else -> {
                // Other lengths are rejected here, and non-hex digits make toInt(16) throw
                // NumberFormatException.
                throw IllegalArgumentException("Invalid color: $input")
            }
        }
    }
}
