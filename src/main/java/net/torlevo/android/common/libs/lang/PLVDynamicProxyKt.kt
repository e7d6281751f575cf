/*
 * Reified shortcuts pass T::class.java to PLVDynamicProxy.forClass, so Kotlin callers need not
 * supply the class; T must be an interface for the proxy to be built.
 */
@file:JvmName("PLVDynamicProxyKt")

package net.torlevo.android.common.libs.lang

/**
 * 代理多个实例
 */
inline fun <reified T : Any> proxyAll(vararg targets: T): T {
  return PLVDynamicProxy.forClass(T::class.java).proxyAll(*targets)
}

/**
 * 仅委托给可变属性 [mutable]，并不主动处理变更后逻辑
 */
inline fun <reified T : Any> delegateToMutable(mutable: MutableValue<out T>): T {
  return PLVDynamicProxy.forClass(T::class.java).delegateToMutable(mutable)
}

/**
 * 不受业务影响的 noop
 */
inline fun <reified T : Any> proxyNoOp(): T {
  return PLVDynamicProxy.forClass(T::class.java).proxyNoOp()
}
