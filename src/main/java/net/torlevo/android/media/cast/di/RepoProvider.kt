/*
 * Builds the repository for the container and passes it the listener registry taken from the
 * provider; each call constructs a new PLVMediaCastRepo.
 */
package net.torlevo.android.media.cast.di

import net.torlevo.android.common.libs.lang.di.InstanceProvider
import net.torlevo.android.media.cast.model.PLVMediaCastRepo
import net.torlevo.android.media.cast.model.listener.PLVMediaCastListenerRegistry

internal object RepoProvider : (InstanceProvider) -> PLVMediaCastRepo {

  override fun invoke(provider: InstanceProvider): PLVMediaCastRepo {
    return PLVMediaCastRepo(
        provider.get(PLVMediaCastListenerRegistry::class.java))
  }
}
