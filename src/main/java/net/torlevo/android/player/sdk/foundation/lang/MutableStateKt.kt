/*
 * Forwards to the common library's watchStates so callers in this package skip that import.
 */
package net.torlevo.android.player.sdk.foundation.lang

import net.torlevo.android.common.libs.lang.state.MutableObserver

fun <V> watchStates(effect: () -> V): MutableObserver<V> {
    return net.torlevo.android.common.libs.lang.state.watchStates(effect)
}
