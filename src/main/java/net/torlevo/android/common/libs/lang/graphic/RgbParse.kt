/*
 * Reads the first three comma-separated integers between rgb( and ) and divides each by 255. Alpha
 * is fixed at 1.0, and text after ) is ignored.
 */
package net.torlevo.android.common.libs.lang.graphic

internal object RgbParse : (String) -> Color {
    override fun invoke(input: String): Color {
        val rgb = input.substringAfter("rgb(").substringBefore(")").split(",")
        // Fewer than three parts throw IndexOutOfBoundsException, and non-integers throw
        // NumberFormatException.
        val red = rgb[0].trim().toInt() / 255.0
        val green = rgb[1].trim().toInt() / 255.0
        val blue = rgb[2].trim().toInt() / 255.0
        return Color(1.0, red, green, blue)
    }
}
