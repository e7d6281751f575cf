/*
 * Keeps one set of relay observers alive for the current registry of a MutableValue and replaces
 * the whole set whenever that value changes.
 */
package net.torlevo.android.player.core.api.listener

import net.torlevo.android.common.libs.lang.state.MutableObserver
import net.torlevo.android.player.sdk.foundation.lang.MutableValue

/**
 * 跟随 [delegate] 当前指向的注册表：指向变更时，旧注册表的转发被移除，改为 [relay] 对新注册表建立的转发；指向 null 时不转发
 */
internal fun <R : Any> followRegistry(delegate: MutableValue<R?>, relay: (R) -> List<MutableObserver<*>>) {
    var relays = emptyList<MutableObserver<*>>()
    delegate.onMutate { registry ->
        relays.forEach { it.dispose() }
        // Null yields an empty list, so nothing relays until a registry is set again.
        relays = registry?.let(relay).orEmpty()
    }
}
