/*
 * Answers the java.lang.Object methods for a reflective proxy, taking the same arguments as
 * InvocationHandler.invoke and matching methods by name alone, so the proxy behaves like a plain
 * object with identity semantics.
 */
package net.torlevo.android.player.sdk.foundation.lang

import java.lang.reflect.Method

internal object ObjectMethodHandler {

    fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
        // Any other name, including interface methods, throws NotImplementedError.
        return when (method.name) {
            "equals" -> {
                // Equal only to the very same proxy instance, which matches hashCode, since
                // hashCode uses the identity hash.
                equals(proxy, args)
            }

            "toString" -> {
                toString(proxy)
            }

            "hashCode" -> {
                hashCode(proxy)
            }

            "clone" -> {
                clone(proxy)
            }

            "finalize" -> {
                finalize(proxy)
            }

            else -> throw NotImplementedError("proxy method $method not implemented")
        }
    }

    private fun equals(proxy: Any, args: Array<Any?>?): Boolean {
        return proxy === args!![0]
    }

    private fun finalize(proxy: Any) {}

    private fun hashCode(proxy: Any): Int {
        return System.identityHashCode(proxy)
    }

    private fun toString(proxy: Any): String {
        return proxy.javaClass.name + '@' + Integer.toHexString(
            hashCode(proxy)
        )
    }

    private fun clone(proxy: Any): Any {
        throw CloneNotSupportedException("proxy object can not be cloned")
    }
}
