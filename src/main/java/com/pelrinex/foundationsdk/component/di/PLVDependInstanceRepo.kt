/*
 * Caches dependency instances for one scope and builds each one on first request from the provider
 * in that scope's dependency graph. getInstance and destroy share the repo's monitor, so a build
 * and a teardown never interleave, and destroy lets lifecycle-aware instances clean up before the
 * cache is emptied.
 */
package com.pelrinex.foundationsdk.component.di

/**
 * 依赖实例仓库，每个仓库都绑定于一个作用域，实例创建的过程中会临时设置
 * 对应 provider 的作用域。
 *
 */
class PLVDependInstanceRepo(private val scope: IPLVDependScope) {

    /** 实例缓存，若实例存在，则直接取之 */
    private val instances = HashMap<String, Any?>(16)

    /**
     * 同步获取依赖对象实例，若实例已被提供，则直接返回，
     * 若实例未被提供过，则尝试提供，若无法提供，则抛出异常。
     *
     * @param key
     * @return
     * @throws MissingDependencyProviderException
     */
    @Synchronized
    fun <T> getInstance(key: String): T {
        // containsKey is used instead of a null check, so a provider that returned null is cached
        // and is not called again.
        if (instances.containsKey(key)) {
            return instances[key] as T
        }
        // The scope must still be registered with PLVDependManager; once destroyScope has removed
        // it, this throws NullPointerException.
        val scopeManager = PLVDependManager.scopeManagers[scope]!!
        val provider = scopeManager.dependenciesGraph[key]
                ?: throw MissingDependencyProviderException("Require dependency provider of key $key, but provider not exist at scope.")

        // 实例化依赖对象并设置相关作用域
        val instance = lockWithScope(provider, scope) {
            provider.onProvide()
        }

        instances[key] = instance

        return instance as T
    }

    @Synchronized
    fun destroy() {
        instances
                .values
                .filterIsInstance(IPLVLifecycleAwareDependComponent::class.java)
                .forEach {
                    it.onCleared()
                }

        instances.clear()
    }

    private fun <T> lockWithScope(provider: PLVDependModule.LazyProvider<*>, scope: IPLVDependScope, function: PLVDependModule.LazyProvider<*>.() -> T): T {
        // Locking on the provider's scopeLock stops two repos from setting provider.scope at the
        // same time; the field is set back to null after onProvide returns.
        return synchronized(provider.scopeLock) {
            provider.scope = scope
            function(provider).also {
                provider.scope = null
            }
        }
    }

    class MissingDependencyProviderException(override val message: String, override val cause: Throwable? = null) : Exception(message, cause)
}
