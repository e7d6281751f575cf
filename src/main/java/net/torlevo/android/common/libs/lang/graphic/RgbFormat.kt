/*
 * Writes rgb(R, G, B) with channels scaled by 255 and truncated, then a space and the alpha
 * percentage, such as rgb(255, 0, 0) 100%.
 */
package net.torlevo.android.common.libs.lang.graphic

internal object RgbFormat : (Color) -> String {
    override fun invoke(color: Color): String {
        return "rgb(" +
                "${((color.r * 255).toInt())}, " +
                "${((color.g * 255).toInt())}, " +
                "${((color.b * 255).toInt())}" +
                ") " +
                "${(color.a * 100).toInt()}%"
    }
}
