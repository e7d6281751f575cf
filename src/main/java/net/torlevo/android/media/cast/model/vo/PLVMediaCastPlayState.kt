/*
 * A plain enum of three cast playback states, with no fields.
 */
package net.torlevo.android.media.cast.model.vo

/**
 * 投屏播放状态
 */
enum class PLVMediaCastPlayState {
    PLAYING,
    PAUSED,
    STOPPED
}
