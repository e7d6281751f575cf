/*
 * Provides the shared coroutine scope for background DNS work. It runs on the IO dispatcher under
 * a SupervisorJob, so one failing child does not cancel its siblings or the scope.
 */
package com.pelrinex.httpdns.inner

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 协程工具类
 *
 */
internal object PLVHttpDnsCoroutine {

    val exceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        // Reached only by uncaught failures of launched coroutines; the error is printed and then
        // swallowed.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * 使用 Dispatchers.IO 线程池的协程域，用于执行与 IO 相关的协程任务。
     */
    val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + exceptionHandler)

}
