/*
 * Concrete event registry that creates one MutableEvent per interface member together with the
 * registry. Producers such as PLVMediaPlayerIjkEventListenerAdapter emit an event by assigning its
 * value. destroy is open so PLVMediaPlayerEventListenerRegistryDelegate can detach from its source
 * before the base cleanup.
 */
package net.torlevo.android.player.core.api.listener

import net.torlevo.android.common.libs.lang.state.MutableEvent
import net.torlevo.android.common.libs.lang.state.MutableSource
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnBufferingUpdateEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnErrorEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnVideoSizeChangedEvent

open class PLVMediaPlayerEventListenerRegistry : IPLVMediaPlayerEventListenerRegistry {
    /**
     * Each field narrows the interface's State to MutableEvent, so code holding this concrete type
     * can write while interface users only read.
     */
    override val onPrepared: MutableEvent<Unit> = MutableEvent()
    override val onCompleted: MutableEvent<Unit> = MutableEvent()
    override val onInfo: MutableEvent<PLVMediaPlayerOnInfoEvent> = MutableEvent()
    override val onError: MutableEvent<PLVMediaPlayerOnErrorEvent> = MutableEvent()
    override val onBuffering: MutableEvent<PLVMediaPlayerOnBufferingUpdateEvent> = MutableEvent()
    override val onVideoSizeChangedEvent: MutableEvent<PLVMediaPlayerOnVideoSizeChangedEvent> = MutableEvent()
    override val onAudioBitDepth: MutableEvent<Int> = MutableEvent()
    override val onAudioChannels: MutableEvent<Int> = MutableEvent()
    override val onAudioSampleRate: MutableEvent<Int> = MutableEvent()

    /** 移除所有观察者 */
    open fun destroy() {
        // Hands the registry object itself to disposeAllSource rather than listing the fields one
        // by one.
        MutableSource.disposeAllSource(this)
    }
}
