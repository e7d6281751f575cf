/*
 * Computes a render view's size from the video dimensions, pixel aspect, rotation and scaling
 * mode. Each render view sets the public fields, calls measure from onMeasure and then reads
 * measuredWidth and measuredHeight, which only measure writes.
 */
package net.torlevo.android.player.core.api.render

import android.view.View
import android.view.View.MeasureSpec

/**
 * 按视频尺寸、像素宽高比、旋转角度和画面比例计算渲染挂件的大小
 */
internal class PLVMediaPlayerRenderMeasurer {
    var videoWidth = 0
    var videoHeight = 0
    var sarNum = 0
    var sarDen = 0
    var rotation = 0
    var aspectRatio = PLVMediaPlayerAspectRatio.FIT_PARENT
    var measuredWidth = 0
        private set
    var measuredHeight = 0
        private set

    fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A view turned by 90 or 270 degrees is measured in the turned frame.
        val turned = rotation == 90 || rotation == 270
        // Only exactly 90 or 270 swap the specs; 0, 180 or any other value keeps them as given.
        val wSpec = if (turned) heightMeasureSpec else widthMeasureSpec
        val hSpec = if (turned) widthMeasureSpec else heightMeasureSpec
        // Without positive video dimensions, getDefaultSize returns the spec size for AT_MOST or
        // EXACTLY and 0 for UNSPECIFIED.
        if (videoWidth <= 0 || videoHeight <= 0) {
            measuredWidth = View.getDefaultSize(0, wSpec)
            measuredHeight = View.getDefaultSize(0, hSpec)
            return
        }
        // Integer math: a width of 720 with sar 4/3 gives 720*4/3 = 960. A non-positive sarNum or
        // sarDen keeps videoWidth.
        val displayWidth = if (sarNum > 0 && sarDen > 0) videoWidth * sarNum / sarDen else videoWidth
        val ratio = when (aspectRatio) {
            PLVMediaPlayerAspectRatio.RATIO_16_9 -> 16f / 9
            PLVMediaPlayerAspectRatio.RATIO_4_3 -> 4f / 3
            else -> displayWidth.toFloat() / videoHeight
        }
        val specWidth = MeasureSpec.getSize(wSpec)
        val specHeight = MeasureSpec.getSize(hSpec)
        // If either dimension is unconstrained, the natural display size is used whatever the
        // scaling mode.
        if (MeasureSpec.getMode(wSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getMode(hSpec) == MeasureSpec.UNSPECIFIED) {
            measuredWidth = displayWidth
            measuredHeight = videoHeight
            return
        }
        // True when the space is wider than the picture. For example, 1920x1080 (1.78) against 4/3
        // (1.33) gives true.
        val wider = specWidth.toFloat() / specHeight > ratio
        when (aspectRatio) {
            PLVMediaPlayerAspectRatio.MATCH_PARENT -> {
                measuredWidth = specWidth
                measuredHeight = specHeight
            }
            PLVMediaPlayerAspectRatio.FILL_PARENT -> {
                // Covers the space and overflows on the other side: 1920x1080 with ratio 4/3 gives
                // 1920x1440.
                measuredWidth = if (wider) specWidth else (specHeight * ratio).toInt()
                measuredHeight = if (wider) (specWidth / ratio).toInt() else specHeight
            }
            // WRAP_CONTENT keeps the natural size only when both sides fit; otherwise it behaves
            // like FIT_PARENT.
            PLVMediaPlayerAspectRatio.WRAP_CONTENT -> if (displayWidth <= specWidth && videoHeight <= specHeight) {
                measuredWidth = displayWidth
                measuredHeight = videoHeight
            } else fit(wider, specWidth, specHeight, ratio)
            else -> fit(wider, specWidth, specHeight, ratio)
        }
    }

    private fun fit(wider: Boolean, specWidth: Int, specHeight: Int, ratio: Float) {
        // Fits inside the space: 1920x1080 with 4/3 gives 1440x1080, and 1080x1920 with 16/9 gives
        // 1080x607.
        measuredWidth = if (wider) (specHeight * ratio).toInt() else specWidth
        measuredHeight = if (wider) specHeight else (specWidth / ratio).toInt()
    }
}
