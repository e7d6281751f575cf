/*
 * Writes a color as its alpha percentage, a space and #RRGGBB, for example 50% #FF0000.
 */
package net.torlevo.android.common.libs.lang.graphic

internal object PercentHexFormat : (Color) -> String {
    override fun invoke(color: Color): String {
        // Alpha is scaled by 100 and truncated, so 0.999 prints as 99%.
        return "${(color.a * 100).toInt()}%" +
                " " +
                "#" +
                numToHex((color.r * 255).toInt()) +
                numToHex((color.g * 255).toInt()) +
                numToHex((color.b * 255).toInt())
    }
}
