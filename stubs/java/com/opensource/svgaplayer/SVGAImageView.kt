// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer, not served): an ImageView that plays its SVGADrawable,
// stepping the frame at the animation's fps and looping.
package com.opensource.svgaplayer

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ImageView

open class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private var animator: ValueAnimator? = null

    val isAnimating: Boolean
        get() = animator?.isStarted == true

    /**
     * Always loops forever over every frame; SVGAPlayer honours the view's loops count and can
     * play a chosen frame range.
     */
    fun startAnimation() {
        val drawable = drawable as? SVGADrawable ?: return
        val entity = drawable.videoItem
        animator?.cancel()
        animator = ValueAnimator.ofInt(0, entity.frames - 1).apply {
            duration = (entity.frames * 1000L / entity.FPS.coerceAtLeast(1))
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { drawable.currentFrame = it.animatedValue as Int }
            start()
        }
    }

    fun stopAnimation() {
        animator?.cancel()
        animator = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }
}
