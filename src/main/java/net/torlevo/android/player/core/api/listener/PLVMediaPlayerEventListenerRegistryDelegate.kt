/*
 * Presents a fixed event registry whose events are copied from whichever registry the delegate
 * MutableValue points at. The init block gives followRegistry a builder that observes each source
 * event and re-emits it on the matching field here. followRegistry keeps those observers and
 * disposes them when the pointer changes.
 */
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

    init {
        followRegistry(delegate) { registry ->
            listOf(
                relay(registry.onPrepared, onPrepared),
                relay(registry.onCompleted, onCompleted),
                relay(registry.onInfo, onInfo),
                relay(registry.onError, onError),
                relay(registry.onBuffering, onBuffering),
                relay(registry.onVideoSizeChangedEvent, onVideoSizeChangedEvent),
                relay(registry.onAudioBitDepth, onAudioBitDepth),
                relay(registry.onAudioChannels, onAudioChannels),
                relay(registry.onAudioSampleRate, onAudioSampleRate),
            )
        }
    }

    /**
     * Each observer copies the source value into the target field; returning it lets
     * followRegistry dispose it later.
     */
    private fun <T> relay(from: State<T>, to: MutableEvent<T>): MutableObserver<T> = from.observe { to.value = it }

    fun getDelegate(): MutableValue<IPLVMediaPlayerEventListenerRegistry?> = delegate

    override fun destroy() {
        // Clearing the pointer first makes followRegistry dispose the observers placed on the
        // pointed-to registry before this registry's own sources are disposed.
        delegate.set(null)
        super.destroy()
    }
}
