package kotlinx.coroutines.selects

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Runs a select on a [SelectBuilderImpl] in a loop while the selected clause of [block] returns `true`.
 */
public suspend inline fun whileSelect(
    crossinline block: SelectBuilder<Boolean>.() -> Unit
) {
    // Each pass uses a fresh builder on a new continuation; the loop ends once a selected clause
    // yields false.
    while (suspendCoroutineUninterceptedOrReturn<Boolean> { cont ->
            val builder = SelectBuilderImpl(cont)
            // A throw from block is caught so builder.b() below still runs for this pass.
            try {
                builder.block()
            } catch (e: Throwable) {
                builder.b(e)
            }
            builder.b()
        }) {
        // the loop body is empty: every iteration is a new select
    }
}
