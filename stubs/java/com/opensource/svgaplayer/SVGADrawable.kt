// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer, not served): draws one frame of an SVGAVideoEntity,
// each sprite's image at its layout and alpha, scaled from the view box to the bounds.
package com.opensource.svgaplayer

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class SVGADrawable(val videoItem: SVGAVideoEntity) : Drawable() {

    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    var currentFrame = 0
        internal set(value) {
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    /**
     * Only each sprite's bitmap is drawn, in its layout box stretched to the bounds; SVGAPlayer
     * also applies frame transforms, masks and shapes, and honours the scale type.
     */
    override fun draw(canvas: Canvas) {
        val scaleX = bounds.width() / videoItem.videoWidth
        val scaleY = bounds.height() / videoItem.videoHeight
        videoItem.sprites.forEach { sprite ->
            val frame = sprite.frames.getOrNull(currentFrame) ?: return@forEach
            val bitmap = videoItem.images[sprite.imageKey] ?: return@forEach
            if (frame.alpha <= 0f) return@forEach
            paint.alpha = (frame.alpha * 255).toInt()
            val l = frame.layout
            canvas.drawBitmap(bitmap, null, RectF(bounds.left + l.left * scaleX, bounds.top + l.top * scaleY,
                bounds.left + l.right * scaleX, bounds.top + l.bottom * scaleY), paint)
        }
    }

    override fun getIntrinsicWidth(): Int = videoItem.videoWidth.toInt()

    override fun getIntrinsicHeight(): Int = videoItem.videoHeight.toInt()

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
