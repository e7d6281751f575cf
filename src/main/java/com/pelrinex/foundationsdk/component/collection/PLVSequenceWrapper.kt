/*
 * Builds a push-based collection pipeline in which each wrapper only knows how to feed its
 * elements into a sink function. Intermediate operators such as map, filter, take and onEach
 * return new wrappers whose consume calls the upstream consume with a sink that transforms, tests
 * or counts each element before passing it on. Nothing runs until a terminal call such as forEach,
 * toMutableList, reduce, fold or toObservable invokes consume. Sorting and distinct operators
 * differ: they collect upstream into a list or set immediately and wrap the result as a new
 * source.
 */
package com.pelrinex.foundationsdk.component.collection

import com.pelrinex.foundationsdk.utils.PLVSugarUtil
import io.reactivex.Observable

/**
 * 基于{@link Sequence} 实现的集合操作包装器，作用与RxJAVA包装器类似，
 * 1、可以极致精简方法参数，变式的调用，去除Consumer、Predicate的重写。
 * 2、Java代码中可以使用几乎相同代码段调用实现逻辑
 * 3、仅提供常用的方法，对于特殊场景数据处理还是要调用Kotlin类的方法。
 */
abstract class PLVSequenceWrapper<T> {

    /**
     * 本方法用于将Sequence的终端操作进行调用
     * 终端操作已commitWith参数为准，
     * commitWith值来自传递过来的实际处理
     * @param commitWith  具体的处理操作
     */
          protected abstract fun consume(commitWith: (T) -> Unit)

    /**
     * Lazy: the mapper runs once per element only when a terminal operation drives the chain.
     */
    fun <R> map(mapper: (value: T) -> R): PLVSequenceWrapper<R> {
        return object : PLVSequenceWrapper<R>() {
            override fun consume(sink: (R) -> Unit) {
                this@PLVSequenceWrapper.consume { sink(mapper(it)) }
            }
        }
    }

    /**
     * Each inner wrapper is fully consumed before the next outer element arrives, so output order
     * is outer order, then inner order.
     */
    fun <R> flatMap(mapper: (value: T) -> PLVSequenceWrapper<R>): PLVSequenceWrapper<R> {
        return object : PLVSequenceWrapper<R>() {
            override fun consume(sink: (R) -> Unit) {
                this@PLVSequenceWrapper.consume { mapper(it).consume(sink) }
            }
        }
    }

    fun filter(predicate: (value: T) -> Boolean): PLVSequenceWrapper<T> {
        return object : PLVSequenceWrapper<T>() {
            override fun consume(sink: (T) -> Unit) {
                this@PLVSequenceWrapper.consume {
                    if (predicate(it)) {
                        sink(it)
                    }
                }
            }
        }
    }

    /**
     * The result keeps type T, so callers still see a nullable element type.
     */
    fun filterNotNull(): PLVSequenceWrapper<T> {
        return filter { it != null }
    }

    /**
     * Upstream is not stopped after n elements; every element is still pushed and later ones are
     * discarded. Because count lives inside consume, each terminal run restarts at zero. Example:
     * n = 2 over a, b, c forwards a and b. Any n of zero or less forwards nothing.
     */
    fun take(n: Int): PLVSequenceWrapper<T> {
        return object : PLVSequenceWrapper<T>() {
            override fun consume(sink: (T) -> Unit) {
                var count = 0
                this@PLVSequenceWrapper.consume {
                    if (count++ < n) {
                        sink(it)
                    }
                }
            }
        }
    }

    /**
     * Example: n = 2 over a, b, c forwards only c; n of zero or less forwards everything.
     */
    fun drop(n: Int): PLVSequenceWrapper<T> {
        return object : PLVSequenceWrapper<T>() {
            override fun consume(sink: (T) -> Unit) {
                var count = 0
                this@PLVSequenceWrapper.consume {
                    if (count++ >= n) {
                        sink(it)
                    }
                }
            }
        }
    }

    /**
     * 排序(升序）
     */
    inline fun <R : Comparable<R>> sortedBy(crossinline selector: (T) -> R): PLVSequenceWrapper<T> {
        // Eager: the whole upstream chain runs here, not at the later terminal call. Kotlin's
        // sortedBy is stable, so elements with equal keys keep their order.
        return toMutableList().sortedBy(selector).asSequenceWrapper()
    }

    /**
     * 去重
     */
    fun distinct(): PLVSequenceWrapper<T> {
        // mutableSetOf is insertion-ordered, so the first occurrence of each equal element keeps
        // its position; this also runs upstream immediately.
        return toMutableSet().asSequenceWrapper()
    }

    /**
     * 按条件去重
     */
    inline fun <K> distinctBy(crossinline selector: (T) -> K): PLVSequenceWrapper<T> {
        // Keeps the first element seen for each key, in encounter order.
        return toMutableList().distinctBy(selector).asSequenceWrapper()
    }

    /**
     * 遍历列表
     */
    fun onEach(consumer: (T) -> Unit): PLVSequenceWrapper<T> {
        // The consumer runs just before forwarding, and runs again on every terminal consumption
        // of this chain.
        return object : PLVSequenceWrapper<T>() {
            override fun consume(sink: (T) -> Unit) {
                this@PLVSequenceWrapper.consume {
                    consumer(it)
                    sink(it)
                }
            }
        }
    }

    /**
     * 遍历列表
     */
    fun onEach(consumer: PLVSugarUtil.Consumer<T>): PLVSequenceWrapper<T> {
        return this.onEach { consumer.accept(it) }
    }

    /**
     * 转换成list
     */
    fun toMutableList(): MutableList<T> {
        return mutableListOf<T>().also {
            this.consume { value -> it.add(value) }
        }
    }

    /**
     * 转换成set
     */
    fun toMutableSet(): MutableSet<T> {
        return mutableSetOf<T>().also {
            this.consume { value -> it.add(value) }
        }
    }

    /**
     * 是否存在
     */
    inline fun any(crossinline predicate: (T) -> Boolean): Boolean {
        // The full upstream is collected before testing; the inline forEach lets return leave any
        // directly on the first match.
        toMutableList().forEach {
            if (predicate(it)) {
                return true
            }
        }
        return false
    }

    /**
     * 不存在
     */
    inline fun none(crossinline predicate: (T) -> Boolean): Boolean {
        toMutableList().forEach {
            if (predicate(it)) {
                return false
            }
        }
        return true
    }

    /**
     * 都存在
     */
    inline fun all(crossinline predicate: (T) -> Boolean): Boolean {
        toMutableList().forEach {
            if (!predicate(it)) {
                return false
            }
        }
        return true
    }

    /**
     * With the default predicate this returns the first element. A null element that matches is
     * indistinguishable from no match.
     */
    @JvmOverloads
    fun firstOrNull(predicate: (T) -> Boolean = { true }): T? {
        toMutableList().forEach {
            if (predicate(it)) {
                return it
            }
        }
        return null
    }

    @JvmOverloads
    fun joinToString(
        separator: CharSequence = ", ",
        prefix: CharSequence = "",
        postfix: CharSequence ="",
        function: ((T) -> CharSequence)? = null
    ): String {
        // A null function leaves element formatting to the standard joinToString.
        return toMutableList().joinToString(separator, prefix, postfix, transform = function)
    }

    /**
     * 转成Observable
     */
    fun toObservable(): Observable<T> {
        // Elements are emitted synchronously on each subscription, rerunning the chain. A null
        // element throws at the non-null assertion.
        return Observable.create<T> {
            this.consume { value -> it.onNext(value!!) }
            it.onComplete()
        }
    }

    /**
     * 行为
     */
    fun forEach(consumer: (T) -> Unit) {
        consume(consumer)
    }

    /**
     * 行为
     */
    fun forEach(consumer: PLVSugarUtil.Consumer<T>) {
        consume { consumer.accept(it) }
    }

    /**
     * 累积
     */
    fun reduce(reducer: (T, T) -> T): T {
        // A private sentinel marks "no element yet", so a null T can still serve as a valid
        // accumulator. Example: 1, 2, 3 with addition gives 1, then 3, then 6.
        val notSet = Any()
        var accumulator: Any? = notSet
        this.consume {
            accumulator = if (accumulator !== notSet) {
                @Suppress("UNCHECKED_CAST")
                reducer(accumulator as T, it)
            } else it
        }

        // Only reached when upstream pushed nothing.
        if (accumulator === notSet) {
            throw IllegalStateException("Empty collection can't be reduced.")
        }

        @Suppress("UNCHECKED_CAST")
        return accumulator as T
    }

    /**
     * 累积
     */
    fun <R> fold(initial: R, reducer: (R, T) -> R): R {
        // An empty upstream returns initial unchanged.
        var accumulator: R = initial
        this.consume { value -> accumulator = reducer(accumulator, value) }
        return accumulator
    }

    companion object {

        /**
         * Each consume iterates the iterable again, so rerunning depends on the iterable allowing
         * repeated iteration.
         */
        @JvmStatic
        fun <T> wrap(iterable: Iterable<T>): PLVSequenceWrapper<T> {
            return object : PLVSequenceWrapper<T>() {
                override fun consume(sink: (T) -> Unit) {
                    for (it in iterable) {
                        sink(it)
                    }
                }
            }
        }

        @JvmStatic
        fun <T> just(vararg elements: T): PLVSequenceWrapper<T> {
            return wrap(elements.asIterable())
        }

        @JvmStatic
        fun <T> wrap(array: Array<T>): PLVSequenceWrapper<T> {
            return wrap(array.asIterable())
        }

        /**
         * T is not used. Emits 0 until n, for example n = 3 gives 0, 1, 2; zero or negative n
         * emits nothing.
         */
        @JvmStatic
        fun <T> repeat(n: Int): PLVSequenceWrapper<Int> {
            return object : PLVSequenceWrapper<Int>() {
                override fun consume(sink: (Int) -> Unit) {
                    for (i in 0 until n) {
                        sink(i)
                    }
                }
            }
        }
    }

}

inline fun <T> Iterable<T>.asSequenceWrapper(): PLVSequenceWrapper<T> = PLVSequenceWrapper.wrap(this)
inline fun <T> Array<T>.asSequenceWrapper(): PLVSequenceWrapper<T> = PLVSequenceWrapper.wrap(this)
/**
 * Natural ascending order, eager like sortedBy.
 */
inline fun <T : Comparable<T>> PLVSequenceWrapper<T>.sorted(): PLVSequenceWrapper<T> {
    return sortedBy { it }
}
