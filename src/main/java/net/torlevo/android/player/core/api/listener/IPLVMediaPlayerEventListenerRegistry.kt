/*
 * Declares the read-only event streams a player exposes: preparation, completion, info, error,
 * buffering, video size and the three audio format values. Each member is typed as State, and
 * PLVMediaPlayerEventListenerRegistry narrows each one to a writable MutableEvent.
 */
package net.torlevo.android.player.core.api.listener

import net.torlevo.android.common.libs.lang.state.State
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnBufferingUpdateEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnErrorEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnInfoEvent
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnVideoSizeChangedEvent

/**
 * 播放器事件，观察者只收到观察之后发生的事件
 */
interface IPLVMediaPlayerEventListenerRegistry {
    /**
     * A Unit payload means only the occurrence itself is signalled.
     */
    val onPrepared: State<Unit>
    val onCompleted: State<Unit>
    val onInfo: State<PLVMediaPlayerOnInfoEvent>
    val onError: State<PLVMediaPlayerOnErrorEvent>
    val onBuffering: State<PLVMediaPlayerOnBufferingUpdateEvent>
    val onVideoSizeChangedEvent: State<PLVMediaPlayerOnVideoSizeChangedEvent>
    val onAudioBitDepth: State<Int>
    val onAudioChannels: State<Int>
    val onAudioSampleRate: State<Int>
}
