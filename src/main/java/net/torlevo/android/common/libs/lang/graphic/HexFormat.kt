/*
 * Writes a color as #AARRGGBB. Each channel is scaled by 255 and truncated, so 0.5 becomes 127, or
 * 7F.
 */
package net.torlevo.android.common.libs.lang.graphic

internal object HexFormat : (Color) -> String {
    override fun invoke(color: Color): String {
        return "#" +
                numToHex((color.a * 255).toInt()) +
                numToHex((color.r * 255).toInt()) +
                numToHex((color.g * 255).toInt()) +
                numToHex((color.b * 255).toInt())
    }
}
