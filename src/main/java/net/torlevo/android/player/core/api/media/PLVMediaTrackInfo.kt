package net.torlevo.android.player.core.api.media

/**
 * 轨道信息。
 */
data class PLVMediaTrackInfo(
    /**
     * 轨道类型。
     */
    val trackType: PLVMediaTrackType,

    /**
     * 轨道语言。
     */
    val language: String,

    /**
     * 轨道媒体类型。
     */
    val mime: String,

    /**
     * 轨道宽度。
     */
    val width: Int = 0,

    /**
     * 轨道高度。
     */
    val height: Int = 0
)
