/*
 * Holds the previous and current state lists from a comparison. Callers can run a callback only
 * when the lists matched or only when they differed, and can chain both calls.
 */
package net.torlevo.android.common.libs.lang.state

data class RememberStateCompareResult(
    val oldState: List<Any>, val newState: List<Any>, val equal: Boolean
) {
    fun ifEquals(consumer: (RememberStateCompareResult) -> Unit): RememberStateCompareResult {
        if (equal) {
            consumer(this)
        }
        return this
    }

    fun ifNotEquals(consumer: (RememberStateCompareResult) -> Unit): RememberStateCompareResult {
        if (!equal) {
            consumer(this)
        }
        return this
    }
}
