/*
 * Writes rgba(R, G, B, A), with channels scaled by 255 and truncated. Alpha is printed as its raw
 * Double, such as 0.5 or 1.0.
 */
package net.torlevo.android.common.libs.lang.graphic

internal object RgbaFormat : (Color) -> String {
    override fun invoke(color: Color): String {
        return "rgba(" +
                "${((color.r * 255).toInt())}, " +
                "${((color.g * 255).toInt())}, " +
                "${((color.b * 255).toInt())}, " +
                "${color.a}" +
                ")"
    }
}
