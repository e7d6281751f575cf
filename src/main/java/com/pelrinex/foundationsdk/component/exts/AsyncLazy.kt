/*
 * Caches a value produced by a callback-style initializer. getAsync calls onLazyInit while nothing
 * is cached, stores whatever value the callback delivers, and then passes it on. Later calls reuse
 * the stored value, and asSingle wraps getAsync for RxJava.
 */
package com.pelrinex.foundationsdk.component.exts

import com.pelrinex.foundationsdk.utils.PLVSugarUtil
import io.reactivex.Single

/**
 * 允许异步创建的 Lazy
 * 允许在非主线程中创建 Lazy，通过传入参数的 [PLVSugarUtil.Consumer] 进行回调。
 */
abstract class AsyncLazy<T> {

    @Volatile
    private var value: Any? = UNINITIALIZED_VALUE

    /**
     * 检查当前是否已经初始化
     */
    fun isInitialized(): Boolean {
        // A cached null still counts as initialized, because only the UNINITIALIZED_VALUE marker
        // means empty.
        return value != UNINITIALIZED_VALUE
    }

    /**
     * 在当前线程中查看当前的值，只会返回已经初始化的值。
     * 在未初始化的情况下，调用此方法会返回 null
     */
    fun peek(): T? {
        return if (value == UNINITIALIZED_VALUE) null else value as T
    }

    /**
     * 创建当前的值，允许在非主线程中执行，通过在执行结束的时机调用 [PLVSugarUtil.Consumer] 传递值。
     * 避免在获取值的方法里加入线程休眠等待的设计。
     * 此方法并不保证回调一定是异步的，在当前线程中直接创建值并回调也是正常情况。
     */
    abstract fun onLazyInit(consumer: PLVSugarUtil.Consumer<T>)

    /**
     * 如果未创建过值，会调用 [onLazyInit] 创建并通过 consumer 回调；
     * 如果已经创建过，则直接传递值
     */
    fun getAsync(consumer: PLVSugarUtil.Consumer<T>) {
        // The marker stays in place until onLazyInit calls its consumer, so any getAsync made
        // meanwhile reaches onLazyInit as well.
        if (value == UNINITIALIZED_VALUE) {
            onLazyInit { value ->
                this.value = value
                consumer.accept(value)
            }
        } else {
            consumer.accept(value as T)
        }
    }

    /**
     * 转换为 RxJava 2 的 Single
     * 在读取当前的值之后，会发射一次 onSuccess；当前值为 null 时发射 onError
     */
    fun asSingle(): Single<T> {
        return Single.create<T> { emitter ->
            getAsync { value ->
                if (value != null) {
                    emitter.onSuccess(value)
                } else {
                    if (!emitter.isDisposed) {
                        emitter.onError(Throwable("Lazy value is null"))
                    }
                }
            }
        }
    }

}
