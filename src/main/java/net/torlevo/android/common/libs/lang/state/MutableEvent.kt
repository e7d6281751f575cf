/*
 * Each write stores the value, then posts it to the observers registered at that moment.
 */
package net.torlevo.android.common.libs.lang.state

import net.torlevo.android.common.libs.lang.concurrent.postToMainThread

/**
 * Every set value is sent to the observers on the main thread, even an equal one; an observer
 * added later does not get earlier values.
 */
class MutableEvent<V> : State<V>() {
    @Suppress("UNCHECKED_CAST")
    override var value: V?
        get() = super.value
        set(value) {
            _value = value as V
            // The list is copied now, so an observer added before the post runs does not receive
            // this value.
            val observers = observers.toList()
            postToMainThread { observers.forEach { it.observer(value) } }
        }

    override fun observe(observer: (V) -> Unit): MutableObserver<V> = observeChanges(observer)
}
