/*
 * Packs a color into one ARGB Int, with alpha in the top byte, and returns its decimal text.
 */
package net.torlevo.android.common.libs.lang.graphic

internal object IntFormat : (Color) -> String {
    override fun invoke(color: Color): String {
        val alpha = (color.a * 255).toInt()
        val red = (color.r * 255).toInt()
        val green = (color.g * 255).toInt()
        val blue = (color.b * 255).toInt()
        // Alpha 255 shifted by 24 sets the sign bit, so opaque black prints as -16777216.
        return ((alpha shl 24) or (red shl 16) or (green shl 8) or blue).toString()
    }
}
