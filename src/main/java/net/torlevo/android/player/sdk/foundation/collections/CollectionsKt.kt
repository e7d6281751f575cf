/*
 * Provides a top-level listOf that hands its arguments straight to the standard library listOf.
 */
package net.torlevo.android.player.sdk.foundation.collections

fun <T> listOf(vararg values: T): List<T> {
    return kotlin.collections.listOf(*values)
}
