/*
 * Builds java.lang.reflect.Proxy instances for the interface clazz in three ways: forwarding each
 * call to several targets, forwarding to whatever a supplier returns at call time, or doing
 * nothing. In every mode, methods declared by the root object class go to ObjectMethodHandler.
 * Other calls have null args replaced by an empty array before reflective invocation.
 */
package net.torlevo.android.common.libs.lang

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * desc   : Dynamic Proxy 实现
 */
class PLVDynamicProxy<T : Any> private constructor(private val clazz: Class<T>) {
  companion object {
    @JvmStatic
    fun <T : Any> forClass(clazz: Class<T>): PLVDynamicProxy<T> {
      return PLVDynamicProxy(clazz)
    }
  }

  /**
   * Invokes the method on [target], letting the target's own exception reach the caller unwrapped.
   */
  private fun Method.invokeUnwrapped(target: Any, args: Array<out Any?>): Any? = try {
    invoke(target, *args)
  } catch (e: InvocationTargetException) {
    throw e.targetException
  }

  /**
   * 代理多个实例，调用时返回最后一个实例的调用结果
   */
  fun proxyAll(vararg targets: T): T {
    return Proxy.newProxyInstance(
      clazz.classLoader,
      arrayOf(clazz)
    ) { proxy, method, args ->
      val birthClass = method.declaringClass
      if (birthClass in listOf(Any::class.java, Object::class.java)) {
        // 需要处理根类的方法
        ObjectMethodHandler(proxy, method, args)
      } else {
        // Every target is called in order and only the last result is returned; if one throws, the
        // later ones are not called, and with no targets last() throws NoSuchElementException.
        targets.map {
          it.run {
            val methodArgs = args ?: emptyArray()
            method.invokeUnwrapped(this, methodArgs)
          }
        }.last()
      }
    } as T
  }

  /**
   * 仅委托给可变属性 [mutable]，并不主动处理变更后逻辑
   */
  fun delegateToMutable(mutable: MutableValue<out T>): T = delegateTo { mutable.current }

  /**
   * 委托给 [current] 返回的当前实例；为 null 时调用不执行并返回 null
   */
  internal fun delegateTo(current: () -> T?): T {
    return Proxy.newProxyInstance(
      clazz.classLoader,
      arrayOf(clazz)
    ) { proxy, method, args ->
      val birthClass = method.declaringClass
      when {
        birthClass in listOf(Any::class.java, Object::class.java) -> {
          // 需要处理根类的方法
          ObjectMethodHandler(proxy, method, args)
        }
        else -> current()?.run {
          val methodArgs = args ?: emptyArray()
          method.invokeUnwrapped(this, methodArgs)
        }
      }
    } as T
  }

  /**
   * 不受业务影响的 noop
   */
  fun proxyNoOp(): T {
    return Proxy.newProxyInstance(
      clazz.classLoader,
      arrayOf(clazz)
    ) { proxy, method, args ->
      val birthClass = method.declaringClass
      if (birthClass in listOf(Any::class.java, Object::class.java)) {
        // 需要处理根类的方法
        ObjectMethodHandler(proxy, method, args)
      } else {
        // Returning null for every call likewise throws for methods whose return type is
        // primitive.
        null
      }
    } as T
  }
}
