/*
 * Bundles the two cast use cases so they can be passed around as one object.
 */
package net.torlevo.android.media.cast.usecase

internal class PLVMediaCastUseCases internal constructor(
    val handleMediaCastNativeEventUseCase: HandleMediaCastNativeEventUseCase,
    val updateMediaCastStateUseCase: UpdateMediaCastStateUseCase,
)
