package kotlinx.coroutines.selects

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Runs [block] on an [UnbiasedSelectBuilderImpl] and suspends until one of the registered clauses is selected.
 *
 * An exception thrown by [block] while registering the clauses is handed to the builder.
 */
public suspend inline fun <R> a(crossinline block: SelectBuilder<R>.() -> Unit): R = suspendCoroutineUninterceptedOrReturn { cont ->
    val builder = UnbiasedSelectBuilderImpl(cont)
    // Failures while registering clauses are caught here so the builder call below still runs and
    // its value is returned.
    try {
        block(builder)
    } catch (e: Throwable) {
        builder.a(e)
    }
    // A COROUTINE_SUSPENDED value suspends the caller; any other value finishes the call at once.
    val result = builder.c()
    result
}
