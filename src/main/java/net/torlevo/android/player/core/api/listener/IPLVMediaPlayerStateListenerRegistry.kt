/*
 * Declares the player's observable state values: lifecycle, playing flag, buffering, rotation,
 * audio format, buffer percent, position, duration, video size, aspect ratio, speed and volume.
 * Buffering alone is reached through a function rather than a property.
 * PLVMediaPlayerStateListenerRegistry supplies a writable MutableState with a starting value for
 * each.
 */
package net.torlevo.android.player.core.api.listener

import android.graphics.Rect
import net.torlevo.android.common.libs.lang.state.State
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerPlayingState
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerState
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio

/**
 * 播放器状态，观察者先收到当前值，之后收到每次变化
 */
interface IPLVMediaPlayerStateListenerRegistry {
    val playerState: State<PLVMediaPlayerState>
    val playingState: State<PLVMediaPlayerPlayingState>
    fun isBuffering(): State<Boolean>
    val videoRotation: State<Int>
    val audioBitDepth: State<Int>
    val audioChannels: State<Int>
    val audioSampleRate: State<Int>
    val bufferPercent: State<Int>
    /** 播放位置，毫秒 */
    val progressState: State<Long>
    /** 时长，毫秒 */
    val durationState: State<Long>
    val videoSize: State<Rect>
    val aspectRatio: State<PLVMediaPlayerAspectRatio>
    val speed: State<Float>
    val volume: State<Int>
}
