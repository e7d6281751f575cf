@file:JvmName("PLVDependManagerKt")

package com.pelrinex.foundationsdk.component.di

/**
 * 向特定的作用域发起依赖拉取，
 * 不同于全局的依赖拉取，这将基于泛型为取定的类型确定
 * 依赖标识符，并且不会对依赖图起任何增删，
 * 因此在当前作用域的依赖树中若无特定标识符的依赖，
 * 读取该委托时将抛出 [PLVDependInstanceRepo.MissingDependencyProviderException] 异常.
 *
 */
inline fun <reified T> dependencyOnScope(scope: IPLVDependScope): PLVDependDelegate<T> =
        PLVDependDelegate(T::class.java.name, scope)
