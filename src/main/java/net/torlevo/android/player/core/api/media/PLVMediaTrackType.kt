/*
 * Enumerates the kinds of track a media stream may carry, plus UNKNOW.
 */
package net.torlevo.android.player.core.api.media

/**
 * 轨道类型
 */
enum class PLVMediaTrackType {
    AUDIO,
    VIDEO,
    TIMEDTEXT,
    SUBTITLE,
    METADATA,
    UNKNOW
}
