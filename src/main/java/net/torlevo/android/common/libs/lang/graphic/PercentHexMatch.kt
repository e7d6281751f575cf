/*
 * Accepts one to three digits and %, then optional spaces, then # and exactly six hex digits,
 * across the whole string.
 */
package net.torlevo.android.common.libs.lang.graphic

internal object PercentHexMatch : (String) -> Boolean {

    override fun invoke(input: String): Boolean {
        return input.matches(Regex("([0-9]{1,3}%)( *?)(#[0-9a-fA-F]{6})"))
    }
}
