package net.torlevo.android.player.sdk.foundation.di

/**
 * Builds one instance per name on first get and caches it until destroy.
 */
internal class DependScopeRepo : InstanceProvider {
    private val instances = mutableMapOf<String, Any>()
    // names whose providers are running, used to detect circular dependencies
    private val constructing = mutableSetOf<String>()
    internal val providers = mutableMapOf<String, (InstanceProvider) -> Any>()
    internal val afterCreates = mutableMapOf<String, (InstanceProvider) -> Unit>()

    /**
     * Only instances implementing LifecycleAwareDependComponent get onDestroy. Providers and hooks
     * are kept.
     */
    fun destroy() {
        instances.values.forEach {
            (it as? LifecycleAwareDependComponent)?.onDestroy()
        }
        instances.clear()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(name: String): T {
        if(instances.containsKey(name)) {
            return instances[name] as T
        }
        if (constructing.contains(name)) {
            throw IllegalStateException("Circular dependency detected: $name, all constructing: $constructing")
        }
        val provider = providers[name] ?: throw IllegalArgumentException("No provider for $name")
        constructing.add(name)
        // The name leaves the construction set even when the provider throws, so a later get
        // tries again. It leaves before the afterCreate hook runs: the hook can then get instances
        // that depend on this one without tripping the cycle check.
        val instance = try {
            provider(this@DependScopeRepo)
        } finally {
            constructing.remove(name)
        }
        instances[name] = instance
        afterCreates[name]?.invoke(this@DependScopeRepo)
        return instance as T
    }

    override fun <T> get(clazz: Class<T>): T {
        return get(clazz.name)
    }

}
