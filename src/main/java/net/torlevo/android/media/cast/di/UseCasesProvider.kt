/*
 * Assembles the PLVMediaCastUseCases aggregate from the two separate use cases, each fetched from
 * the container by its class.
 */
package net.torlevo.android.media.cast.di

import net.torlevo.android.common.libs.lang.di.InstanceProvider
import net.torlevo.android.media.cast.usecase.HandleMediaCastNativeEventUseCase
import net.torlevo.android.media.cast.usecase.PLVMediaCastUseCases
import net.torlevo.android.media.cast.usecase.UpdateMediaCastStateUseCase

internal object UseCasesProvider : (InstanceProvider) -> PLVMediaCastUseCases {

  override fun invoke(provider: InstanceProvider): PLVMediaCastUseCases {
    // Resolving these runs their own providers, which in turn request the native, scope, repo and
    // registry bindings.
    return PLVMediaCastUseCases(
        provider.get(HandleMediaCastNativeEventUseCase::class.java),
        provider.get(UpdateMediaCastStateUseCase::class.java))
  }
}
