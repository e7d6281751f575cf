/*
 * Holds a color as four Double channels and converts it to and from text through the ColorFormat
 * entries.
 */
package net.torlevo.android.common.libs.lang.graphic

data class Color(
    val a: Double,
    val r: Double,
    val g: Double,
    val b: Double
) {
    fun format(formatter: ColorFormat): String {
        return formatter.format(this)
    }

    companion object {
        fun parse(color: String): Color {
            // The first entry, in declaration order, whose matches accepts the string supplies the
            // parser.
            val parse = ColorFormat.values().find {
                it.matches(color)
            }?.parse
            return parse?.invoke(color) ?: throw IllegalArgumentException("Invalid color: $color")
        }
    }
}

/**
 * Gives two uppercase hex digits, so 10 becomes 0A; values outside 0..255 fail the require check.
 */
internal fun numToHex(value: Int): String {
    require(value in 0..255) {
        "Value must be between 0 and 255"
    }
    return String.format("%02X", value)
}
