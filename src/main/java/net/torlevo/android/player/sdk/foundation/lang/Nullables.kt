/*
 * Runs a supplier once, swallowing anything it throws, and keeps either its result or null.
 */
package net.torlevo.android.player.sdk.foundation.lang

class Nullables<T> private constructor(private val value: T?) {

    companion object {

        /**
         * 初始化
         *
         * @param supplier 捕获异常的lambda
         */
        @JvmStatic
        fun <T> of(supplier: () -> T?): Nullables<T> {
            val value = runCatching {
                supplier()
            }.getOrNull()
            return Nullables(value)
        }
    }

    /** 返回接收到的值或者默认值 */
    fun getOrDefault(defaultValue: T): T {
        // A thrown exception and a real null result both fall back to defaultValue and cannot be
        // told apart.
        return value ?: defaultValue
    }

    /** 若发生异常, 则为null */
    fun getOrNull(): T? {
        return value
    }
}
