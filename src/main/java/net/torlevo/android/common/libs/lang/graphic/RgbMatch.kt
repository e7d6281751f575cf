/*
 * Accepts any string that starts with rgb(. Text beginning rgba( does not have this prefix.
 */
package net.torlevo.android.common.libs.lang.graphic

internal object RgbMatch : (String) -> Boolean {
    override fun invoke(input: String): Boolean {
        return input.startsWith("rgb(")
    }
}
