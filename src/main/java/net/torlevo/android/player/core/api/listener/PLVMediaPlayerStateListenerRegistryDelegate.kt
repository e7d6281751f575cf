package net.torlevo.android.player.core.api.listener

import net.torlevo.android.common.libs.lang.state.MutableObserver
import net.torlevo.android.player.sdk.foundation.lang.MutableValue

/**
 * 一个不变的状态注册表，跟随 [getDelegate] 当前指向的注册表的状态；指向变更时改为跟随新的注册表
 */
class PLVMediaPlayerStateListenerRegistryDelegate : PLVMediaPlayerStateListenerRegistry() {

    private val delegate = MutableValue<IPLVMediaPlayerStateListenerRegistry?>()
    private val relays = mutableListOf<MutableObserver<*>>()

    init {
        delegate.onMutate { registry ->
            relays.forEach { it.dispose() }
            relays.clear()
            registry ?: return@onMutate
            relays += registry.playerState.relayTo(playerState)
            relays += registry.playingState.relayTo(playingState)
            relays += registry.isBuffering().relayTo(isBuffering())
            relays += registry.videoRotation.relayTo(videoRotation)
            relays += registry.audioBitDepth.relayTo(audioBitDepth)
            relays += registry.audioChannels.relayTo(audioChannels)
            relays += registry.audioSampleRate.relayTo(audioSampleRate)
            relays += registry.bufferPercent.relayTo(bufferPercent)
            relays += registry.progressState.relayTo(progressState)
            relays += registry.durationState.relayTo(durationState)
            relays += registry.videoSize.relayTo(videoSize)
            relays += registry.aspectRatio.relayTo(aspectRatio)
            relays += registry.speed.relayTo(speed)
            relays += registry.volume.relayTo(volume)
        }
    }

    fun getDelegate(): MutableValue<IPLVMediaPlayerStateListenerRegistry?> = delegate

    override fun destroy() {
        delegate.set(null)
        super.destroy()
    }
}
