/*
 * Supplies the media cast coroutine scope to the dependency container; each call builds a fresh
 * PLVMediaCastCoroutineScope and ignores the provider argument.
 */
package net.torlevo.android.media.cast.di

import net.torlevo.android.common.libs.lang.di.InstanceProvider
import net.torlevo.android.media.cast.model.coroutine.PLVMediaCastCoroutineScope

internal object CoroutineScopeProvider : (InstanceProvider) -> PLVMediaCastCoroutineScope {

  override fun invoke(provider: InstanceProvider): PLVMediaCastCoroutineScope {
    return PLVMediaCastCoroutineScope()
  }
}
