/*
 * Defers building a value to the first get and returns that same value afterwards.
 */
package net.torlevo.android.player.sdk.foundation.lang

abstract class Lazy<T> {

    /**
     * The default lazy mode is synchronized, so concurrent first calls run onLazyInit only once.
     */
    private val value: kotlin.Lazy<T> = lazy {
        onLazyInit()
    }

    /** 获取值, 无则触发初始化 */
    fun get(): T {
        return value.value
    }

    /** 获取是否已初始化 */
    fun isInitialized(): Boolean {
        return value.isInitialized()
    }

    /** 懒加载初始化block */
    abstract fun onLazyInit(): T
}
