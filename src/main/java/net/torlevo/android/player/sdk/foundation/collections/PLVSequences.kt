/*
 * Builds lazy, push-based sequences: each source or operator is an anonymous subclass whose
 * consume feeds elements into a sink callback. Operators such as map, filter, take and drop wrap
 * the upstream by calling its consume with a lambda that transforms or gates each value before
 * passing it on. Nothing runs until a terminal call such as forEach or toMutableList. Every
 * terminal call runs the whole chain again from the source, because no results are cached. Sorting
 * and distinct operators instead collect the upstream at once and wrap the resulting collection.
 */
package net.torlevo.android.player.sdk.foundation.collections

import kotlin.jvm.internal.Ref

abstract class PLVSequences<T> {

    companion object {
        @JvmStatic
        fun <T> just(vararg elements: T): PLVSequences<T> {
            return wrap(elements.toList())
        }

        @JvmStatic
        fun <T> wrap(array: Array<T>): PLVSequences<T> {
            return wrap(array.toList())
        }

        @JvmStatic
        fun <T> wrap(iterable: Iterable<T>): PLVSequences<T> {
            return object : PLVSequences<T>() {
                override fun consume(sink: (T) -> Unit) {
                    for (element in iterable) {
                        sink(element)
                    }
                }
            }
        }

        @JvmStatic
        fun <T> repeat(count: Int): PLVSequences<Int> {
            return object : PLVSequences<Int>() {
                override fun consume(sink: (Int) -> Unit) {
                    for (i in 0 until count) {
                        sink(i)
                    }
                }
            }
        }
    }

    // Pushes every element of this sequence into the sink, in order.
    protected abstract fun consume(sink: (T) -> Unit)

    fun <R> map(mapper: (T) -> R): PLVSequences<R> {
        return object : PLVSequences<R>() {
            override fun consume(sink: (R) -> Unit) {
                this@PLVSequences.consume { sink(mapper(it)) }
            }
        }
    }

    fun <R> flatMap(mapper: (T) -> PLVSequences<R>): PLVSequences<R> {
        return object : PLVSequences<R>() {
            override fun consume(sink: (R) -> Unit) {
                // Each upstream element's inner sequence is pushed fully into the same sink before
                // the next upstream element is consumed.
                this@PLVSequences.consume { mapper(it).consume(sink) }
            }
        }
    }

    fun filter(predicate: (T) -> Boolean): PLVSequences<T> {
        return object : PLVSequences<T>() {
            override fun consume(sink: (T) -> Unit) {
                this@PLVSequences.consume {
                    if (predicate(it)) {
                        sink(it)
                    }
                }
            }
        }
    }

    fun filterNotNull(): PLVSequences<T> {
        return filter { it != null }
    }

    fun onEach(consumer: (T) -> Unit): PLVSequences<T> {
        return object : PLVSequences<T>() {
            override fun consume(sink: (T) -> Unit) {
                this@PLVSequences.consume {
                    consumer(it)
                    sink(it)
                }
            }
        }
    }

    fun take(n: Int): PLVSequences<T> {
        return object : PLVSequences<T>() {
            override fun consume(sink: (T) -> Unit) {
                // The counter is created inside consume, so every run starts again at zero. The
                // upstream is still pushed in full: with n = 2 over a, b, c, only a and b reach
                // the sink.
                val index = Ref.IntRef()
                // Only the first n elements are forwarded.
                this@PLVSequences.consume {
                    if (index.element < n) {
                        index.element++
                        sink(it)
                    }
                }
            }
        }
    }

    fun drop(n: Int): PLVSequences<T> {
        return object : PLVSequences<T>() {
            override fun consume(sink: (T) -> Unit) {
                // This counter also resets on each run. With n = 1 over a, b, c, the sink gets b
                // and c, and a zero or negative n forwards everything.
                val index = Ref.IntRef()
                // The first n elements are skipped, the rest are forwarded.
                this@PLVSequences.consume {
                    if (index.element < n) {
                        index.element++
                    } else {
                        sink(it)
                    }
                }
            }
        }
    }

    fun forEach(consumer: (T) -> Unit) {
        consume(consumer)
    }

    @JvmOverloads
    fun joinToString(
        separator: CharSequence = ", ",
        transform: (T) -> CharSequence = { it.toString() }
    ): String {
        return toMutableList().joinToString(separator = separator, transform = transform)
    }

    /**
     * Collects the whole sequence first, then returns its first element, or null when it is empty.
     */
    fun firstOrNull(): T? {
        return toMutableList().firstOrNull()
    }

    fun toMutableList(): MutableList<T> {
        val list = mutableListOf<T>()
        consume { list.add(it) }
        return list
    }

    fun toMutableSet(): MutableSet<T> {
        // A linked set keeps first-seen order, so repeated elements are dropped without reordering
        // the rest.
        val set = linkedSetOf<T>()
        consume { set.add(it) }
        return set
    }

    fun <R : Comparable<R>> sortedBy(selector: (T) -> R): PLVSequences<T> {
        // Runs the upstream at the moment sortedBy is called and wraps the sorted copy, so later
        // changes to the source are not seen.
        return wrap(toMutableList().sortedBy(selector))
    }

    fun <R : Comparable<R>> minBy(selector: (T) -> R): T? {
        return toMutableList().minByOrNull(selector)
    }

    fun <R : Comparable<R>> maxBy(selector: (T) -> R): T? {
        return toMutableList().maxByOrNull(selector)
    }

    fun any(predicate: (T) -> Boolean): Boolean {
        return toMutableList().any(predicate)
    }

    fun none(predicate: (T) -> Boolean): Boolean {
        return toMutableList().none(predicate)
    }

    fun all(predicate: (T) -> Boolean): Boolean {
        return toMutableList().all(predicate)
    }

    fun distinct(): PLVSequences<T> {
        // Collects eagerly like sortedBy and keeps the first occurrence of each equal element, in
        // encounter order.
        return wrap(toMutableSet())
    }

    fun <K> distinctBy(selector: (T) -> K): PLVSequences<T> {
        // Keeps the first element for each selector key; selecting by length over "a", "b", "cc"
        // yields "a" and "cc".
        return wrap(toMutableList().distinctBy(selector))
    }
}

/**
 * Returns null for an empty sequence; when several elements tie for the maximum, maxByOrNull
 * returns the first one.
 */
fun <T : Comparable<T>> PLVSequences<T>.max(): T? = toMutableList().maxByOrNull { it }

fun <T : Comparable<T>> PLVSequences<T>.min(): T? = toMutableList().minByOrNull { it }

fun <T : Comparable<T>> PLVSequences<T>.sorted(): PLVSequences<T> = PLVSequences.wrap(toMutableList().sortedBy { it })
