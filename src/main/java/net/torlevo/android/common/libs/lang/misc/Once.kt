/*
 * Wraps a block so that repeated or concurrent calls run it once: compareAndSet lets one caller
 * win, and the rest return without waiting.
 */
package net.torlevo.android.common.libs.lang.misc

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Returns a function that runs [block] on its first call only.
 */
fun once(block: () -> Unit): () -> Unit {
    val called = AtomicBoolean(false)
    return {
        if (called.compareAndSet(false, true)) {
            block()
        }
    }
}
