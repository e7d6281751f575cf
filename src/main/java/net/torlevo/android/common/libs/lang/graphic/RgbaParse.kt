/*
 * Reads four comma-separated values between rgba( and ). The first three are integers divided by
 * 255.
 */
package net.torlevo.android.common.libs.lang.graphic

internal object RgbaParse : (String) -> Color {
    override fun invoke(input: String): Color {
        val rgba = input.substringAfter("rgba(").substringBefore(")").split(",")
        val red = rgba[0].trim().toInt() / 255.0
        val green = rgba[1].trim().toInt() / 255.0
        val blue = rgba[2].trim().toInt() / 255.0
        // Alpha is parsed as a Double and not rescaled, so rgba(255, 0, 0, 0.5) gives alpha 0.5. A
        // missing fourth part throws IndexOutOfBoundsException.
        val alpha = rgba[3].trim().toDouble()
        return Color(alpha, red, green, blue)
    }
}
