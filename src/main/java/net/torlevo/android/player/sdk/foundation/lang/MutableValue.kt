/*
 * Holds a value that can change only through set, and notifies every registered listener in
 * registration order on each assignment, even when the new value equals the old one.
 */
package net.torlevo.android.player.sdk.foundation.lang

/**
 * 可变值
 */
class MutableValue<T> {
    /** 当前值 */
    var current: T? = null
        private set(value) {
            field = value
            // Iterating a copy lets a once-listener remove itself mid-loop without a
            // ConcurrentModificationException.
            onMutateListeners.toList().forEach { listener ->
                listener.onMutate(value as T)
            }
        }

    // 值变更监听器列表
    private val onMutateListeners = mutableListOf<OnMutateListener<T>>()

    /** 注册值变更监听器 */
    fun onMutate(block: (current: T) -> Unit) {
        onMutateListeners.add(object : OnMutateListener<T> {
            override fun onMutate(value: T) {
                block(value)
            }
        })
    }

    /** 注册值变更监听器, 只通知一次 */
    fun onMutateOnce(block: (current: T) -> Unit) {
        onMutateListeners.add(OnMutateOnceListener(block))
    }

    /**
     * 设置 [current]
     */
    fun set(obj: T) {
        current = obj
    }

    /**
     * 值变更监听器
     */
    interface OnMutateListener<T> {
        fun onMutate(value: T)
    }

    /**
     * 值变更监听器, 只通知一次
     */
    inner class OnMutateOnceListener(private val block: (T) -> Unit) : OnMutateListener<T> {
        override fun onMutate(value: T) {
            block(value)
            // The block runs before removal, so an exception thrown in the block leaves this
            // listener registered.
            onMutateListeners.remove(this@OnMutateOnceListener)
        }
    }
}
