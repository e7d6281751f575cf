/*
 * Observable value holder whose subclasses assign value, and every assignment, even of an equal or
 * null value, synchronously notifies the registered consumers in registration order.
 */
package com.pelrinex.foundationsdk.component.event

import com.pelrinex.foundationsdk.utils.PLVSugarUtil

/**
 * 事件
 * @param T 事件的值类型
 */
sealed class PLVEvent<T>() {

    protected var value: T? = null
        set(value) {
            field = value
            // 拷贝观察者进行执行，避免对 observer 集合进行修改的情况
            observer.toList().forEach {
                it.accept(value)
            }
        }

    /**
     * LinkedHashSet keeps insertion order and ignores a duplicate consumer; observe never replays
     * the current value to a newcomer.
     */
    private val observer = LinkedHashSet<PLVSugarUtil.Consumer<T>>()

    /**
     * 添加观察者
     */
    fun observe(observer: PLVSugarUtil.Consumer<T>) {
        this.observer.add(observer)
    }

    /**
     * 移除观察者
     */
    fun removeObserver(observer: PLVSugarUtil.Consumer<T>) {
        this.observer.remove(observer)
    }

    /**
     * 清除观察者
     */
    fun clearObserver() {
        this.observer.clear()
    }

}
