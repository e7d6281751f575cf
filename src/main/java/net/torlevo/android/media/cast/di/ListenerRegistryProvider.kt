/*
 * Supplies the listener registry to the container; each call constructs a new
 * PLVMediaCastListenerRegistry with no dependencies and ignores the provider argument.
 */
package net.torlevo.android.media.cast.di

import net.torlevo.android.common.libs.lang.di.InstanceProvider
import net.torlevo.android.media.cast.model.listener.PLVMediaCastListenerRegistry

internal object ListenerRegistryProvider : (InstanceProvider) -> PLVMediaCastListenerRegistry {

  override fun invoke(provider: InstanceProvider): PLVMediaCastListenerRegistry {
    return PLVMediaCastListenerRegistry()
  }
}
