/*
 * Merges modules into one repo that builds each named instance lazily on first get and caches it;
 * a later module replaces an earlier provider with the same name.
 */
package net.torlevo.android.player.sdk.foundation.di

import kotlin.reflect.KProperty

class DependScope(vararg modules: DependModule) {

    private val repo = DependScopeRepo()

    init {
        modules.forEach { module ->
            addDependModule(module)
        }
    }

    fun addDependModule(module: DependModule) {
        repo.providers.putAll(module.providers)
        repo.afterCreates.putAll(module.afterCreates)
    }

    /**
     * Notifies cached lifecycle-aware instances and clears them; providers stay, so a later get
     * rebuilds.
     */
    fun destroy() {
        repo.destroy()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(name: String): T {
        return repo.get(name)
    }

    fun <T> get(clazz: Class<T>): T {
        return repo.get(clazz)
    }

    inline fun <reified T : Any> get(): T {
        return get(T::class.java)
    }

    inline operator fun <reified T : Any> getValue(thisRef: Any?, property: KProperty<*>): T {
        return get()
    }
}
