/*
 * Reads the number before % as alpha over 100, so 50% gives 0.5. Red, green and blue come from the
 * #-prefixed part, parsed by ColorFormat.HEX_ARGB.
 */
package net.torlevo.android.common.libs.lang.graphic

internal object PercentHexParse : (String) -> Color {
    override fun invoke(input: String): Color {
        val alpha = input.substringBefore("%").toInt() / 100.0
        val color = ColorFormat.HEX_ARGB.parse("#" + input.substringAfter("#"))
        return Color(alpha, color.r, color.g, color.b)
    }
}
