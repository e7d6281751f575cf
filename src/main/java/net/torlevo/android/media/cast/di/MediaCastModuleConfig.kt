/*
 * Registers the media cast dependency graph by including nativeModule and then binding each class
 * key to its provider object. Each provider resolves its inputs through InstanceProvider.get: the
 * registry feeds the repo, the native binding, scope and repo feed the two use cases, and
 * PLVMediaCastUseCases wraps both.
 */
package net.torlevo.android.media.cast.di

import net.torlevo.android.common.libs.lang.di.DependModule
import net.torlevo.android.media.cast.model.PLVMediaCastRepo
import net.torlevo.android.media.cast.model.coroutine.PLVMediaCastCoroutineScope
import net.torlevo.android.media.cast.model.listener.PLVMediaCastListenerRegistry
import net.torlevo.android.media.cast.usecase.HandleMediaCastNativeEventUseCase
import net.torlevo.android.media.cast.usecase.PLVMediaCastUseCases
import net.torlevo.android.media.cast.usecase.UpdateMediaCastStateUseCase

internal object MediaCastModuleConfig : (DependModule) -> Unit {

  override fun invoke(dependModule: DependModule) {
    // This method gives PLVMediaCastNative no binding of its own, yet two providers below request
    // it, so it has to come from the included module or from elsewhere.
    dependModule.include(nativeModule)
    dependModule.provide(PLVMediaCastCoroutineScope::class.java, CoroutineScopeProvider)
    dependModule.provide(PLVMediaCastListenerRegistry::class.java, ListenerRegistryProvider)
    dependModule.provide(PLVMediaCastRepo::class.java, RepoProvider)
    dependModule.provide(
        HandleMediaCastNativeEventUseCase::class.java, HandleNativeEventUseCaseProvider)
    dependModule.provide(UpdateMediaCastStateUseCase::class.java, UpdateStateUseCaseProvider)
    dependModule.provide(PLVMediaCastUseCases::class.java, UseCasesProvider)
  }
}
