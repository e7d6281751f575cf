/*
 * Collects interface-name-to-provider entries from chained addModule calls, and answers lookups
 * through a PLVDependInstanceRepo built on the given scope. Both get overloads are synchronized on
 * the manager, and the Class overload looks up by clazz.name.
 */
package com.pelrinex.foundationsdk.component.di

/**
 * 依赖域管理器
 */
class PLVDependScopeManager(
    scope: IPLVDependScope
) {

    internal val dependenciesGraph = mutableMapOf<String, PLVDependModule.LazyProvider<*>>()

    internal val repo = PLVDependInstanceRepo(scope)

    @JvmOverloads
    fun addModule(module: PLVDependModule, overrideAllowed: Boolean = false): PLVDependScopeManager {
        for ((interfaceCanonicalName, dependencyProvider) in module.dependencies) {
            // The first module to register a name keeps it; a later provider replaces it only when
            // overrideAllowed is true.
            if (dependenciesGraph.containsKey(interfaceCanonicalName) && !overrideAllowed) {
                continue
            }
            dependenciesGraph[interfaceCanonicalName] = dependencyProvider
        }
        return this
    }

    @Synchronized
    fun <T: Any> get(clazz: Class<T>): T {
        return get(clazz.name)
    }

    @Synchronized
    fun <T: Any> get(interfaceCanonicalName: String): T {
        return repo.getInstance(interfaceCanonicalName)
    }

}
