/*
 * Mirrors the state values of whichever registry the delegate MutableValue points at into its own
 * fields, so observers attached here stay attached when the underlying registry is swapped. Each
 * relayTo pairing yields an observer, and followRegistry disposes the whole list when the pointer
 * moves.
 */
package net.torlevo.android.player.core.api.listener

import net.torlevo.android.player.sdk.foundation.lang.MutableValue

/**
 * 一个不变的状态注册表，跟随 [getDelegate] 当前指向的注册表的状态；指向变更时改为跟随新的注册表
 */
class PLVMediaPlayerStateListenerRegistryDelegate : PLVMediaPlayerStateListenerRegistry() {

    private val delegate = MutableValue<IPLVMediaPlayerStateListenerRegistry?>()

    init {
        followRegistry(delegate) { registry ->
            listOf(
                registry.playerState.relayTo(playerState),
                registry.playingState.relayTo(playingState),
                registry.isBuffering().relayTo(isBuffering()),
                registry.videoRotation.relayTo(videoRotation),
                registry.audioBitDepth.relayTo(audioBitDepth),
                registry.audioChannels.relayTo(audioChannels),
                registry.audioSampleRate.relayTo(audioSampleRate),
                registry.bufferPercent.relayTo(bufferPercent),
                registry.progressState.relayTo(progressState),
                registry.durationState.relayTo(durationState),
                registry.videoSize.relayTo(videoSize),
                registry.aspectRatio.relayTo(aspectRatio),
                registry.speed.relayTo(speed),
                registry.volume.relayTo(volume),
            )
        }
    }

    fun getDelegate(): MutableValue<IPLVMediaPlayerStateListenerRegistry?> = delegate

    override fun destroy() {
        // The pointer is cleared before super.destroy, as in the event delegate, so the relays on
        // the old registry are disposed first.
        delegate.set(null)
        super.destroy()
    }
}
