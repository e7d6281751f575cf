/*
 * Answers calls to methods declared by the root object class on a dynamic proxy using only the
 * proxy's identity. equals is reference equality, hashCode is the identity hash, and toString is
 * the class name plus the hex identity hash. clone throws, finalize does nothing, and any other
 * method name throws NotImplementedError.
 */
package net.torlevo.android.common.libs.lang

import java.lang.reflect.Method

/**
 * desc   : 静态单例内部使用
 */
internal object ObjectMethodHandler {
  operator fun invoke(
    proxy: Any,
    method: Method,
    args: Array<Any?>?
  ): Any? {
    return when (method.name) {
      "clone" -> clone(proxy)
      "finalize" -> finalize(proxy)
      "equals" -> equals(proxy, args!!)
      "hashCode" -> hashCode(proxy)
      "toString" -> toString(proxy)
      else -> throw NotImplementedError("proxy method $method not implemented")
    }
  }

  private fun clone(proxy: Any): Any {
    throw CloneNotSupportedException("proxy object can not be cloned")
  }

  private fun finalize(proxy: Any) {
  }

  private fun equals(proxy: Any, args: Array<Any?>): Boolean {
    return proxy === args[0]
  }

  private fun hashCode(proxy: Any): Int {
    return System.identityHashCode(proxy)
  }

  private fun toString(proxy: Any): String {
    return proxy.javaClass.name + "@" + Integer.toHexString(hashCode(proxy))
  }
}
