/*
 * Kotlin helpers for events: a factory that seeds a PLVMutableEvent with an initial value, a cast
 * to the mutable type, and an observe variant that unhooks itself when a view detaches.
 */
@file:JvmName("PLVEventKt")

package com.pelrinex.foundationsdk.component.event

import android.view.View
import com.pelrinex.foundationsdk.utils.PLVAppUtils
import com.pelrinex.foundationsdk.utils.PLVSugarUtil

// event 创建

/**
 * 创建可变的事件
 */
@JvmOverloads
fun <T> mutableEvent(value: T? = null): PLVMutableEvent<T> {
    return PLVMutableEvent<T>().apply {
        // Off the main thread the initial value is posted, so it arrives later and reaches any
        // observer added before then.
        if (PLVAppUtils.isMainThread()) {
            set(value)
        } else {
            post(value)
        }
    }
}

// as 操作

/**
 * 转换为可变事件
 */
fun <T> PLVEvent<T>.asMutable(): PLVMutableEvent<T> {
    return this as PLVMutableEvent<T>
}

// 便捷操作

/**
 * 观察事件，view detach 后自动取消观察
 */
fun <T> PLVEvent<T>.observeUntilViewDetached(view: View, observer: PLVSugarUtil.Consumer<T>) {
    observe(observer)
    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            removeObserver(observer)
            view.removeOnAttachStateChangeListener(this)
        }
    })
}
