package net.torlevo.android.player.core.api.listener.event

/** 视频尺寸变化，sarNum/sarDen 为像素宽高比 */
data class PLVMediaPlayerOnVideoSizeChangedEvent(val width: Int, val height: Int, val sarNum: Int, val sarDen: Int)

/** 播放器信息，what 为 IJK 的信息码 */
data class PLVMediaPlayerOnInfoEvent(val what: Int, val extra: Int)

/** 播放器错误 */
data class PLVMediaPlayerOnErrorEvent(val what: Int, val extra: Int)

/** 缓冲进度 */
data class PLVMediaPlayerOnBufferingUpdateEvent(val percent: Int)
