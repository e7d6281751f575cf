/*
 * Concrete state registry that holds a MutableState for each interface value. The starting values
 * are idle, pausing, not buffering, rotation 0, buffer percent, position and duration 0, an empty
 * Rect, FIT_PARENT, speed 1 and volume 100. Players write these fields, and
 * PLVMediaPlayerStateListenerRegistryDelegate mirrors them from another registry.
 */
package net.torlevo.android.player.core.api.listener

import android.graphics.Rect
import net.torlevo.android.common.libs.lang.state.MutableSource
import net.torlevo.android.common.libs.lang.state.MutableState
import net.torlevo.android.common.libs.lang.state.mutableStateOf
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerPlayingState
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio

open class PLVMediaPlayerStateListenerRegistry : IPLVMediaPlayerStateListenerRegistry {
    override val playerState: MutableState<PLVMediaPlayerState> = mutableStateOf(PLVMediaPlayerState.STATE_IDLE)
    override val playingState: MutableState<PLVMediaPlayerPlayingState> = mutableStateOf(PLVMediaPlayerPlayingState.PAUSING)
    /**
     * Private field behind isBuffering(). The override returns MutableState, narrowing the
     * interface's State, so holders of this class can write it.
     */
    private val buffering: MutableState<Boolean> = mutableStateOf(false)
    override fun isBuffering(): MutableState<Boolean> = buffering
    override val videoRotation: MutableState<Int> = mutableStateOf(0)
    /**
     * The three audio values are created without a starting value, unlike every other field.
     */
    override val audioBitDepth: MutableState<Int> = mutableStateOf()
    override val audioChannels: MutableState<Int> = mutableStateOf()
    override val audioSampleRate: MutableState<Int> = mutableStateOf()
    override val bufferPercent: MutableState<Int> = mutableStateOf(0)
    override val progressState: MutableState<Long> = mutableStateOf(0L)
    override val durationState: MutableState<Long> = mutableStateOf(0L)
    override val videoSize: MutableState<Rect> = mutableStateOf(Rect())
    override val aspectRatio: MutableState<PLVMediaPlayerAspectRatio> = mutableStateOf(PLVMediaPlayerAspectRatio.FIT_PARENT)
    override val speed: MutableState<Float> = mutableStateOf(1F)
    override val volume: MutableState<Int> = mutableStateOf(100)

    /** 移除所有观察者 */
    open fun destroy() {
        MutableSource.disposeAllSource(this)
    }
}
