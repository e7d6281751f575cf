/*
 * Scaling modes read by PLVMediaPlayerRenderMeasurer; the state registry defaults aspectRatio to
 * FIT_PARENT.
 */
package net.torlevo.android.player.core.api.render

/**
 * 画面比例：FIT_PARENT 完整显示在挂件内（默认），FILL_PARENT 铺满挂件并裁剪，WRAP_CONTENT 原始大小，
 * MATCH_PARENT 拉伸铺满，RATIO_16_9/RATIO_4_3 按固定比例完整显示
 */
enum class PLVMediaPlayerAspectRatio {
    FIT_PARENT,
    FILL_PARENT,
    WRAP_CONTENT,
    MATCH_PARENT,
    RATIO_16_9,
    RATIO_4_3
}
