/*
 * Builds the native event use case from two container lookups: the PLVMediaCastNative binding and
 * the repository.
 */
package net.torlevo.android.media.cast.di

import net.torlevo.android.common.libs.lang.di.InstanceProvider
import net.torlevo.android.media.cast.model.PLVMediaCastRepo
import net.torlevo.android.media.cast.model.natives.PLVMediaCastNative
import net.torlevo.android.media.cast.usecase.HandleMediaCastNativeEventUseCase

internal object HandleNativeEventUseCaseProvider :
    (InstanceProvider) -> HandleMediaCastNativeEventUseCase {

  override fun invoke(provider: InstanceProvider): HandleMediaCastNativeEventUseCase {
    // The arguments go in constructor order, native first and then repo, and each comes from its
    // class key, so both classes must already be bound.
    return HandleMediaCastNativeEventUseCase(
        provider.get(PLVMediaCastNative::class.java),
        provider.get(PLVMediaCastRepo::class.java))
  }
}
