/*
 * Wraps Kotlin's synchronized lazy, so get runs onLazyInit at most once across threads and caches
 * the result; if it throws, the next get tries again.
 */
package com.pelrinex.foundationsdk.component.exts

/**
 * 线程安全的懒加载工具类
 */
abstract class Lazy<T> {

    private val value = kotlin.lazy { onLazyInit() }

    /**
     * 创建延迟的对象
     */
    abstract fun onLazyInit(): T

    /**
     * 获取延迟对象
     * 如果已经创建，则直接返回创建的对象
     * 如果尚未创建，则会调用 [onLazyInit] 获取对象
     */
    fun get(): T {
        return value.value
    }

    /**
     * 检查当前是否已经初始化
     */
    fun isInitialized(): Boolean {
        return value.isInitialized()
    }
}
