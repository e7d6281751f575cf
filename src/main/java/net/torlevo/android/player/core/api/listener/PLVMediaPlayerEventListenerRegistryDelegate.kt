package net.torlevo.android.player.core.api.listener

import net.torlevo.android.common.libs.lang.state.MutableEvent
import net.torlevo.android.common.libs.lang.state.MutableObserver
import net.torlevo.android.common.libs.lang.state.State
import net.torlevo.android.player.sdk.foundation.lang.MutableValue

/**
 * 一个不变的事件注册表，转发 [getDelegate] 当前指向的注册表的事件；指向变更时改为转发新的注册表
 */
class PLVMediaPlayerEventListenerRegistryDelegate : PLVMediaPlayerEventListenerRegistry() {

    private val delegate = MutableValue<IPLVMediaPlayerEventListenerRegistry?>()
    private val relays = mutableListOf<MutableObserver<*>>()

    init {
        delegate.onMutate { registry ->
            relays.forEach { it.dispose() }
            relays.clear()
            registry ?: return@onMutate
            relays += relay(registry.onPrepared, onPrepared)
            relays += relay(registry.onCompleted, onCompleted)
            relays += relay(registry.onInfo, onInfo)
            relays += relay(registry.onError, onError)
            relays += relay(registry.onBuffering, onBuffering)
            relays += relay(registry.onVideoSizeChangedEvent, onVideoSizeChangedEvent)
            relays += relay(registry.onAudioBitDepth, onAudioBitDepth)
            relays += relay(registry.onAudioChannels, onAudioChannels)
            relays += relay(registry.onAudioSampleRate, onAudioSampleRate)
        }
    }

    private fun <T> relay(from: State<T>, to: MutableEvent<T>): MutableObserver<T> = from.observe { to.value = it }

    fun getDelegate(): MutableValue<IPLVMediaPlayerEventListenerRegistry?> = delegate

    override fun destroy() {
        delegate.set(null)
        super.destroy()
    }
}
