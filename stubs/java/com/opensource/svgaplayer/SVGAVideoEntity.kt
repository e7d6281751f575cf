// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer, not served): the decoded animation of an SVGA 1.x file
// (a zip of movie.spec and PNG images): view box, fps, frame count, the images and each sprite's frames.
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.graphics.RectF

class SVGAVideoEntity internal constructor(
    val videoWidth: Float,
    val videoHeight: Float,
    val FPS: Int,
    val frames: Int,
    internal val images: MutableMap<String, Bitmap>,
    internal val sprites: List<Sprite>
) {
    internal class Frame(val alpha: Float, val layout: RectF)
    internal class Sprite(val imageKey: String, val frames: List<Frame>)

    /** Frees the images. */
    fun clear() {
        images.values.forEach { it.recycle() }
        images.clear()
    }
}
