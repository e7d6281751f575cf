/*
 * Keeps one scope manager per dependency scope in a concurrent map and tracks an optional global
 * scope. Callers either address a scope directly through onScope, or set a global scope and use
 * the deprecated static helpers, which all resolve through globalScope. destroyScope tears a scope
 * down by removing its manager, destroying its instance repo and clearing the global scope if it
 * was that one.
 */
package com.pelrinex.foundationsdk.component.di

import android.arch.lifecycle.ViewModelStore
import android.arch.lifecycle.ViewModelStoreOwner
import java.util.concurrent.ConcurrentHashMap

/**
 * 依赖管理者
 * 管理者维护不同作用域下的依赖图，
 * 以及作用域的释放。
 * 
 * 核心方法为 [onScope]
 *
 */
object PLVDependManager {

    @JvmStatic
    fun getInstance() = this

    /**
     * 作用域根据 [IPLVDependScope.hashCode] 做唯一性校验，
     * 因此出于命中缓存的考虑，应重写 [IPLVDependScope.hashCode] .
     *
     * @param scope [IPLVDependScope]
     * @return [PLVDependScopeManager]
     */
    @JvmStatic
    fun onScope(scope: IPLVDependScope): PLVDependScopeManager {
        // Get-or-create. Keys match by equals/hashCode, so equal scopes share one manager and one
        // instance repo; of two threads creating one at once, the first stored wins.
        val scopeManager = scopeManagers[scope]
        return if (scopeManager == null) {
            val newManager = PLVDependScopeManager(scope)
            scopeManagers.putIfAbsent(scope, newManager) ?: newManager
        } else {
            scopeManager
        }
    }

    @JvmStatic
    fun globalScope(): PLVDependScopeManager = currentScope!!.let {
        onScope(it)
    }

    @JvmStatic
    fun setGlobalScope(scope: IPLVDependScope?) {
        currentScope = scope
    }

    @JvmStatic
    fun destroyScope(scope: IPLVDependScope) {
        // Because the manager is removed first, a later onScope for an equal scope builds a fresh
        // manager with an empty repo instead of reusing destroyed instances.
        scopeManagers.remove(scope)?.repo?.destroy()
        if (currentScope == scope) {
            currentScope = null
        }
    }

    private var currentScope: IPLVDependScope? = null

    internal val scopeManagers = ConcurrentHashMap<IPLVDependScope, PLVDependScopeManager>()

    @Deprecated("使用 [setGlobalScope] 代替")
    @Synchronized
    fun switchStore(storeOwner: ViewModelStoreOwner): PLVDependManager {
        return switchStore(storeOwner.viewModelStore)
    }

    @Deprecated("使用 [setGlobalScope] 代替")
    @Synchronized
    fun switchStore(store: ViewModelStore): PLVDependManager {
        // Replaces the global scope without destroying the previous one, whose instances stay
        // cached until destroyScope is called for it.
        setGlobalScope(store.byViewModelStore())
        return this
    }

    @Deprecated("使用 [onScope], [PLVDependScopeManager.addModule] 代替")
    fun addModule(module: PLVDependModule, allowOverride: Boolean = false): PLVDependManager {
        globalScope().addModule(module, allowOverride)
        return this
    }

    @Deprecated("使用 [onScope], [PLVDependScopeManager.addModule] 代替")
    fun addModule(module: PLVDependModule): PLVDependManager {
        return addModule(module, false)
    }

    @Deprecated("使用 [onScope], [PLVDependScopeManager.get] 代替",
            replaceWith = ReplaceWith("get(clazz.name)", "com.pelrinex.foundationsdk.component.di.PLVDependManager.get")
    )
    @Synchronized
    fun <T> get(clazz: Class<T>): T {
        // The key is the class's fully qualified name, the same key dependencyOnScope derives from
        // its type argument.
        return get(clazz.name)
    }

    @Deprecated("使用 [onScope], [PLVDependScopeManager.get] 代替",
            replaceWith = ReplaceWith("globalScope().get(key)", "com.pelrinex.foundationsdk.component.di.PLVDependManager.globalScope"))
    @Synchronized
    fun <T> get(key: String): T {
        return globalScope().get(key)
    }

}
