/*
 * Accepts any string that parses as a decimal Int, negatives included.
 */
package net.torlevo.android.common.libs.lang.graphic

internal object IntMatch : (String) -> Boolean {
    override fun invoke(input: String): Boolean {
        return input.toIntOrNull() != null
    }
}
