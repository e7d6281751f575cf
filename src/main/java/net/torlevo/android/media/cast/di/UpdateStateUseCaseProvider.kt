/*
 * Builds the state update use case from three container lookups: the native object, the coroutine
 * scope and the repository.
 */
package net.torlevo.android.media.cast.di

import net.torlevo.android.common.libs.lang.di.InstanceProvider
import net.torlevo.android.media.cast.model.PLVMediaCastRepo
import net.torlevo.android.media.cast.model.coroutine.PLVMediaCastCoroutineScope
import net.torlevo.android.media.cast.model.natives.PLVMediaCastNative
import net.torlevo.android.media.cast.usecase.UpdateMediaCastStateUseCase

internal object UpdateStateUseCaseProvider : (InstanceProvider) -> UpdateMediaCastStateUseCase {

  override fun invoke(provider: InstanceProvider): UpdateMediaCastStateUseCase {
    // CoroutineScopeProvider makes a new scope on each call, so whether this use case shares a
    // scope with anything else depends on how the container reuses instances.
    return UpdateMediaCastStateUseCase(
        provider.get(PLVMediaCastNative::class.java),
        provider.get(PLVMediaCastCoroutineScope::class.java),
        provider.get(PLVMediaCastRepo::class.java))
  }
}
