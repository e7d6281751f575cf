/*
 * Collects providers by class name in declaration order. A provider runs only when a scope asks
 * for its class, and it resolves its own dependencies from that requesting scope.
 */
package com.pelrinex.foundationsdk.component.di

/**
 * 依赖模块：依赖标识（类名）到懒加载提供者的映射
 *
 * ```
 * val module = PLVDependModule {
 *     provide(IRepo::class.java) { Repo(get(IApi::class.java)) }
 * }
 * ```
 */
open class PLVDependModule(init: PLVDependModule.() -> Unit = {}) {

    val dependencies = LinkedHashMap<String, LazyProvider<*>>()

    // Runs the builder block during construction, after dependencies is initialized; if the block
    // were placed above the map, provide would write into a null map.
    init {
        init()
    }

    fun <T> provide(clazz: Class<T>, provider: LazyProvider<T>.() -> T) {
        // A second provide for the same class replaces the first one.
        dependencies[clazz.name] = LazyProvider(provider)
    }

    /**
     * 提供者，[onProvide] 期间 [scope] 为发起请求的作用域，[get] 从该作用域取依赖
     */
    class LazyProvider<T>(private val provider: LazyProvider<T>.() -> T) {
        val scopeLock = Any()
        var scope: IPLVDependScope? = null

        fun onProvide(): T = provider()

        /**
         * scope must be set before onProvide calls get, or this throws.
         */
        fun <R : Any> get(clazz: Class<R>): R = PLVDependManager.onScope(scope!!).get(clazz)
    }
}
