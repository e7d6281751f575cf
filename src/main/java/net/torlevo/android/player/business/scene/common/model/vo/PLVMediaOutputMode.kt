package net.torlevo.android.player.business.scene.common.model.vo

/**
 * 视频内容输出模式
 */
enum class PLVMediaOutputMode {
    /**
     * 音视频
     */
    AUDIO_VIDEO,

    /**
     * 仅音频
     */
    AUDIO_ONLY,
}
