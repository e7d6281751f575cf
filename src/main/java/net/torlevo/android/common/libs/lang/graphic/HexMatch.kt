/*
 * Accepts any string that starts with #, without checking what follows.
 */
package net.torlevo.android.common.libs.lang.graphic

internal object HexMatch : (String) -> Boolean {
    override fun invoke(input: String): Boolean {
        return input.startsWith("#")
    }
}
