/*
 * Wraps the common libs' dynamic proxy for one class, so this kit's callers get proxies that fan
 * calls out to several targets, follow a MutableValue, or do nothing. The MutableValue form passes
 * a lambda, so the value is read on every call and later changes take effect.
 */
package net.torlevo.android.player.sdk.foundation.lang

/**
 * The dynamic proxies of the common libs ([net.torlevo.android.common.libs.lang.PLVDynamicProxy])
 * for this kit's [MutableValue].
 */
class PLVDynamicProxy<T : Any> private constructor(
    private val proxy: net.torlevo.android.common.libs.lang.PLVDynamicProxy<T>
) {
    companion object {
        @JvmStatic
        fun <T : Any> forClass(clazz: Class<T>): PLVDynamicProxy<T> =
            PLVDynamicProxy(net.torlevo.android.common.libs.lang.PLVDynamicProxy.forClass(clazz))
    }

    /** Calls every target in order and returns the last one's result. */
    fun proxyAll(vararg targets: T): T = proxy.proxyAll(*targets)

    /** Calls the current value of [mutable]; while it is null, calls do nothing and return null. */
    fun delegateToMutable(mutable: MutableValue<out T?>): T = proxy.delegateTo { mutable.current }

    fun proxyNoOp(): T = proxy.proxyNoOp()
}
