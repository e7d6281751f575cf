/*
 * Turns uncaught coroutine failures into log output: the message is logged as an error under a
 * fixed tag, then the throwable itself is logged. The key comes from the caller, and the scope
 * passes CoroutineExceptionHandler.Key so coroutines find this element as their handler.
 */
package com.easefun.torlevo.livedemo.anchor.shared.viewmodel.coroutine

import com.pelrinex.foundationsdk.log.PLVCommonLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 异常处理
 */
internal class PLVLoginAnchorExceptionHandler(key: CoroutineContext.Key<*>) :
  AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
  override fun handleException(context: CoroutineContext, exception: Throwable) {
    PLVCommonLog.e("PLVLoginAnchorCoroutineScope", "exception in GlobalCoroutineScope: ${exception.message}")
    PLVCommonLog.exception(exception)
  }
}
