/*
 * Unpacks a decimal ARGB Int into a Color, one byte per channel, each divided by 255.
 */
package net.torlevo.android.common.libs.lang.graphic

internal object IntParse : (String) -> Color {
    override fun invoke(input: String): Color {
        val argb = input.toInt()
        // The 0xFF mask drops sign extension, so -16777216 gives alpha 1.0 and zero color
        // channels.
        val alpha = (argb shr 24 and 0xFF) / 255.0
        val red = (argb shr 16 and 0xFF) / 255.0
        val green = (argb shr 8 and 0xFF) / 255.0
        val blue = (argb and 0xFF) / 255.0
        return Color(alpha, red, green, blue)
    }
}
