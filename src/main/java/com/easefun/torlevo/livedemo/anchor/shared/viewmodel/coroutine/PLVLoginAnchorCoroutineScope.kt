/*
 * Supplies a coroutine scope on Dispatchers.Default under a SupervisorJob, so one failing child
 * does not cancel its siblings, with uncaught failures sent to PLVLoginAnchorExceptionHandler.
 */
package com.easefun.torlevo.livedemo.anchor.shared.viewmodel.coroutine

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

internal class PLVLoginAnchorCoroutineScope internal constructor() : CoroutineScope {
  override val coroutineContext: CoroutineContext =
    Dispatchers.Default + SupervisorJob() + PLVLoginAnchorExceptionHandler(CoroutineExceptionHandler.Key)
}
