package net.torlevo.android.player.business.scene.common.model.api.vo

/**
 * 点播视频类型
 */
enum class PLVVodVideoType {
    /** MP4 文件 */
    MP4,

    /** 加密的 HLS，播放需要令牌 */
    ENCRYPTED_M3U8,

    /** 未加密的 HLS */
    UNENCRYPTED_M3U8,

    /** 源文件 */
    SOURCE,
}
