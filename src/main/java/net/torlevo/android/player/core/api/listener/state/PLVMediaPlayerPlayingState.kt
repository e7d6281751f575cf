/*
 * Two-value playing flag; the state registry starts playingState at PAUSING.
 */
package net.torlevo.android.player.core.api.listener.state

/**
 * 播放中或暂停中
 */
enum class PLVMediaPlayerPlayingState {
    PLAYING,
    PAUSING
}
