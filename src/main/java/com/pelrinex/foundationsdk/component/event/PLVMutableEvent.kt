/*
 * Writable PLVEvent where set notifies observers on the calling thread, while post defers that
 * same set to the main thread through PLVAppUtils.
 */
package com.pelrinex.foundationsdk.component.event

import com.pelrinex.foundationsdk.utils.PLVAppUtils

/**
 * 可变的事件
 *
 * @param T 事件的值类型
 */
class PLVMutableEvent<T>(): PLVEvent<T>() {

    /**
     * 修改事件，一定要在主线程中执行
     */
    fun set(value: T?) {
        this.value = value
    }

    /**
     * 发起事件，内部会跟随事件会 post 到主线程中
     */
    fun post(value: T?) {
        PLVAppUtils.postToMainThread {
            this.set(value)
        }
    }

}
