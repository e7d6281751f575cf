package com.pelrinex.foundationsdk.component.exts

import com.pelrinex.foundationsdk.utils.PLVSugarUtil

/**
 * 用于解决类似 JavaScript 中的 a?.b?.c 公式，以及 Java 回调返回 null 的情况。
 */
class Nullables<T> private constructor(private val value: T?) {

    companion object {

        @JvmStatic
        fun <T> of(supplier: PLVSugarUtil.Supplier<T>): Nullables<T> {
            // Any Throwable from the supplier is swallowed and treated as null, e.g. a
            // NullPointerException thrown inside a.b.c.
            return Nullables<T>(runCatching { supplier.get() }.getOrNull())
        }
    }

    /**
     * 如果当前值为 null 则返回默认值
     */
    fun getOrDefault(default: T?): T? {
        return value ?: default
    }

    /**
     * 获取当前值
     */
    fun getOrNull(): T? {
        return value
    }

}
