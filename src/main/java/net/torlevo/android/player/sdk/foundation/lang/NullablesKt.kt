/*
 * Runs supplier and returns its result, or null if it throws.
 */
package net.torlevo.android.player.sdk.foundation.lang

fun <T> nullable(supplier: () -> T?): T? {
    return Nullables.of(supplier).getOrNull()
}
