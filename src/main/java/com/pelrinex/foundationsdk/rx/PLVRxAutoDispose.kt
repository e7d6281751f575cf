/*
 * Ties RxJava Disposables to Android Lifecycle objects so that each one is disposed when its
 * lifecycle reaches ON_DESTROY. Every overload wraps the disposable in an
 * AutoDisposeLifecycleObserver and registers that observer with the lifecycle. On destroy, the
 * observer disposes the disposable, unregisters itself and, when it carries a key, drops its entry
 * from the shared disposableMap. The keyed overloads keep at most one live disposable per
 * AutoDisposeKey by disposing and detaching the previous one first.
 */
package com.pelrinex.foundationsdk.rx

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

/**
 * Rx自动销毁管理类
 *
 * Disposable建议使用本工具类在指定销毁时机后调用dispose
 */
object PLVRxAutoDispose {

    /**
     * Holds only keyed registrations; unkeyed observers are referenced just by their lifecycle. An
     * entry lives until its lifecycle is destroyed or a later call with an equal key replaces it.
     */
    private val disposableMap = mutableMapOf<AutoDisposeKey, AutoDisposeLifecycleObserver>()
    /**
     * 添加Lifecycle生命周期销毁监听，在Disposable进行自动dispose销毁
     */
    @JvmStatic
    fun autoDispose(disposable: Disposable, lifecycle: Lifecycle) {
        lifecycle.addObserver(AutoDisposeLifecycleObserver(disposable, lifecycle))
    }
    /**
     * 添加LifecycleOwner生命周期销毁监听，在Disposable进行自动dispose销毁
     */
    @JvmStatic
    fun autoDispose(disposable: Disposable, lifecycleOwner: LifecycleOwner) {
        autoDispose(disposable, lifecycleOwner.lifecycle)
    }

    /**
     * 添加Lifecycle生命周期销毁监听，在Disposable进行自动dispose销毁
     * 每个key对应的Disposable，旧Disposable都会进行自动dispose，相当于建立了一个同key唯一Disposable的管理
     */
    @JvmStatic
    fun autoDispose(disposable: Disposable, lifecycle: Lifecycle, key: AutoDisposeKey) {
        // Registering the same disposable again under its key does nothing, so it is never handed
        // to lifecycle.addObserver twice.
        if (disposableMap[key]?.disposable == disposable) return
        // An older disposable under the same key is disposed (a no-op if it already is) and its
        // observer leaves its lifecycle, so that lifecycle's destroy cannot drop the new entry.
        disposableMap[key]?.run {
            this.disposable.dispose()
            this.lifecycle.removeObserver(this)
        }
        disposableMap[key] = AutoDisposeLifecycleObserver(disposable, lifecycle, key).apply {
            lifecycle.addObserver(this)
        }
    }
    /**
     * 添加LifecycleOwner生命周期销毁监听，在Disposable进行自动dispose销毁
     * 每个key对应的Disposable，旧Disposable都会进行自动dispose，相当于建立了一个同key唯一Disposable的管理
     */
    @JvmStatic
    fun autoDispose(disposable: Disposable, lifecycleOwner: LifecycleOwner, key: AutoDisposeKey) {
        autoDispose(disposable, lifecycleOwner.lifecycle, key)
    }

    /**
     * One observer is created per registration. The key is null for the unkeyed overloads, so
     * their destroy leaves disposableMap untouched.
     */
    private class AutoDisposeLifecycleObserver(
        val disposable: Disposable,
        val lifecycle: Lifecycle,
        val key: AutoDisposeKey? = null
    ): LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            disposable.dispose()
            lifecycle.removeObserver(this)
            key?.let {
                disposableMap.remove(it)
            }
        }

    }

    data class AutoDisposeKey(
        val identifier: String,
        val routine: String,
        val weakRef: WeakReference<Any>
    ) {
        companion object {
            @JvmStatic
            fun autoDisposeKey(
                obj: Any,
                routine: String
            ): AutoDisposeKey {
                // The identifier joins the class name and hashCode, so a class com.example.Foo
                // with hashCode 12345 gives com.example.Foo12345.
                return AutoDisposeKey(
                    identifier = "${obj.javaClass.name}${obj.hashCode()}",
                    routine = routine,
                    weakRef = WeakReference(obj)
                )
            }
        }
        /**
         * Two keys are equal when identifier and routine match and either this key's object has
         * been garbage-collected or both weak references return the same object by ==. A cleared
         * reference therefore still matches a fresh key with the same identifier and routine.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as AutoDisposeKey

            if (identifier != other.identifier) return false
            if (routine != other.routine) return false
            if (weakRef.get() == null || weakRef.get() == other.weakRef.get()) return true

            return false
        }

        /**
         * weakRef is left out of the hash, so any two keys that equals accepts share a hash.
         */
        override fun hashCode(): Int {
            var result = identifier.hashCode()
            result = 31 * result + routine.hashCode()
            return result
        }
    }

}
