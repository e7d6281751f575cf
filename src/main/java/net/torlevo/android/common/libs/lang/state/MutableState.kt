/*
 * Holds the no-value marker and a writable state whose setter stores the value, then posts only
 * when it differs.
 */
package net.torlevo.android.common.libs.lang.state

/**
 * Marks a state that has no value yet; such a state reads as null and replays nothing.
 */
internal object NOT_INITIALIZED

/**
 * A state that can be written from any thread: the value is stored at once and can be read back
 * at once; observers are told on the main thread, only when the value changes.
 */
class MutableState<V>() : State<V>() {
    /**
     * Assigns _value directly, so the initial value posts no update.
     */
    constructor(initial: V) : this() {
        _value = initial
    }

    @Suppress("UNCHECKED_CAST")
    override var value: V?
        get() = super.value
        set(value) {
            // Equality is by equals, so setting the same value twice posts one update.
            if (_value == value) return
            _value = value as V
            postValueUpdate()
        }
}

fun <V> mutableStateOf(initial: V): MutableState<V> = MutableState(initial)

fun <V> mutableStateOf(): MutableState<V> = MutableState()
