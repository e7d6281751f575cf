/*
 * Supplies a coroutine scope that runs work on the Default dispatcher, where one failing child
 * leaves its siblings and the scope running.
 */
package net.torlevo.android.media.cast.model.coroutine

import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 协程作用域
 */
class PLVMediaCastCoroutineScope : CoroutineScope {
    
    /**
     * Uncaught exceptions are only logged, not rethrown.
     */
    override val coroutineContext: CoroutineContext =
        Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, e ->
            Log.e("MediaCastCoroutineScope", "coroutine exception: ${e.message}", e)
        }
}
