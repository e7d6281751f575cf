/*
 * Property delegate that looks the value up through the scope's manager on every read, keeping no
 * copy of its own.
 */
package com.pelrinex.foundationsdk.component.di

import kotlin.reflect.KProperty

/**
 * 依赖构建代理类
 *
 * @param key 依赖标识
 * @param scope 依赖作用域
 */
class PLVDependDelegate<T>(
        private val key: String,
        private val scope: IPLVDependScope
) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return PLVDependManager
                .onScope(scope)
                .get(key)
    }

}
