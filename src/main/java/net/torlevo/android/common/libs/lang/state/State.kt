/*
 * Holds a value that observers subscribe to. The value reads as null until one is set. Observer
 * callbacks are always posted to the main thread. Observers sit in a copy-on-write list, so
 * observers can be added or removed while notification iterates over it. Reading value also
 * reports this state to the innermost derived computation on the current thread's stack.
 */
package net.torlevo.android.common.libs.lang.state

import android.view.View
import java.util.concurrent.CopyOnWriteArrayList
import net.torlevo.android.common.libs.lang.concurrent.postToMainThread

open class State<out V> : MutableSource<@UnsafeVariance V> {
    @Suppress("UNCHECKED_CAST")
    protected var _value: @UnsafeVariance V = NOT_INITIALIZED as V

    protected val observers: MutableList<MutableObserver<@UnsafeVariance V>> = CopyOnWriteArrayList()

    override fun dispose(observer: MutableObserver<@UnsafeVariance V>) {
        observers.remove(observer)
        observer._source = null
    }

    override fun disposeAll(): List<MutableObserver<@UnsafeVariance V>> {
        // The list is copied before clearing so that each removed observer can still be detached
        // and returned.
        val observers = observers.toList()
        this.observers.clear()
        observers.forEach { dispose(it) }
        return observers
    }

    open val value: V?
        get() {
            // let the derived state currently being computed record this state as a producer
            derivedStack.get()?.lastOrNull()?.onAccessProducer(this)
            return if (_value == NOT_INITIALIZED) null
            else _value
        }

    open fun observe(observer: (V) -> Unit): MutableObserver<@UnsafeVariance V> {
        val mutableObserver = MutableObserver(this, observer)
        observers.add(mutableObserver)

        // The current value is replayed only if one exists. The posted task reads _value when it
        // runs, not when it is posted.
        if (_value != NOT_INITIALIZED) {
            postToMainThread { observer(_value) }
        }

        return mutableObserver
    }

    /**
     * Registers [observer] for later changes only, without the current value.
     */
    internal fun observeChanges(observer: (V) -> Unit): MutableObserver<@UnsafeVariance V> =
        MutableObserver(this, observer).also { observers.add(it) }

    /**
     * Ties disposal of the observer to the view being detached.
     */
    fun observeUntilViewDetached(view: View, observer: (V) -> Unit): MutableObserver<@UnsafeVariance V> =
        observe(observer).disposeOnDetached(view)

    /**
     * The observer list is captured now, but _value is read when the posted task runs, so a later
     * write before then is what observers receive.
     */
    protected fun postValueUpdate() {
        val observers = observers.toList()
        postToMainThread {
            observers.forEach { it.observer(_value) }
        }
    }

    /**
     * Mirrors every value, including the current one if set, into mutableState.
     */
    fun relayTo(mutableState: MutableState<@UnsafeVariance V>): MutableObserver<@UnsafeVariance V> = observe {
        mutableState.value = it
    }
}
