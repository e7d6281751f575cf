/*
 * Holds a nullable value and notifies listeners on each set, passing the new value even when
 * unchanged. onMutate registers a lasting listener, while onMutateOnce registers one that removes
 * itself after its first call.
 */
package com.pelrinex.foundationsdk.component.exts

/**
 * 可变的值容器
 */
class MutableValue<T> {

    fun interface OnMutateListener<T> {
        fun onMutate(current: T?)
    }

    /**
     * 一次性的监听器，只会响应一次数据修改就会被移除观察
     *
     * @param block 需要执行的代码块
     */
    inner class OnMutateOnceListener(
        private val block: (current: T?) -> Unit
    ) : OnMutateListener<T> {

        override fun onMutate(current: T?) {
            block(current)
            onMutateListeners.remove(this)
        }
    }

    var current: T? = null
        private set(value) {
            field = value
            // Iterating a copy lets a once-listener remove itself mid-loop, and listeners added
            // during a notification wait for the next set.
            for (listener in onMutateListeners.toList()) {
                listener.onMutate(value)
            }
        }

    private val onMutateListeners = mutableListOf<OnMutateListener<T>>()

    /**
     * 赋值
     */
    fun set(value: T?) {
        this.current = value
    }

    /**
     * 设置值发送修改时的监听器
     */
    fun onMutate(block: (current: T?) -> Unit) {
        onMutateListeners.add(OnMutateListener {
            block(it)
        })
    }

    /**
     * 添加一次性的监听器，只会响应一次数据修改就会被移除观察
     *
     * @param block 需要执行的代码块
     */
    fun onMutateOnce(block: (current: T?) -> Unit) {
        onMutateListeners.add(OnMutateOnceListener(block))
    }
}
