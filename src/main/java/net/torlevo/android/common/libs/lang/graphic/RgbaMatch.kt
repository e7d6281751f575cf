/*
 * Accepts any string that starts with rgba(, without checking its contents.
 */
package net.torlevo.android.common.libs.lang.graphic

internal object RgbaMatch : (String) -> Boolean {
    override fun invoke(input: String): Boolean {
        return input.startsWith("rgba(")
    }
}
