/*
 * SurfaceView render target that sizes itself with PLVMediaPlayerRenderMeasurer and passes
 * SurfaceHolder lifecycle calls on to registered callbacks. The holder callback caches the holder,
 * format and size so addRenderCallback can replay them to late subscribers. The setters store
 * geometry in the measurer and request a layout, and onMeasure applies the result.
 */
package net.torlevo.android.player.core.api.render

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

/**
 * SurfaceView 渲染挂件；SurfaceView 不能旋转画面，旋转角度被忽略
 */
class PLVMediaPlayerSurfaceRenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SurfaceView(context, attrs), IPLVMediaPlayerRenderView {

    private val measurer = PLVMediaPlayerRenderMeasurer()
    /**
     * Copy-on-write, so a callback may add or remove callbacks while they are being notified
     * without a ConcurrentModificationException.
     */
    private val callbacks = CopyOnWriteArrayList<IPLVMediaPlayerSurfaceRenderCallback>()
    private var surfaceHolder: SurfaceHolder? = null
    private var surfaceFormat = 0
    private var surfaceWidth = 0
    private var surfaceHeight = 0

    init {
        holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceHolder = holder
                callbacks.forEach { it.onSurfaceCreated(holder) }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                surfaceHolder = holder
                surfaceFormat = format
                surfaceWidth = width
                surfaceHeight = height
                callbacks.forEach { it.onSurfaceChanged(holder, format, width, height) }
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // Clearing the holder stops addRenderCallback from replaying a destroyed surface.
                surfaceHolder = null
                callbacks.forEach { it.onSurfaceDestroyed(holder) }
            }
        })
    }

    /** 已有 surface 时，新的回调立即收到 onSurfaceCreated（及 onSurfaceChanged） */
    fun addRenderCallback(callback: IPLVMediaPlayerSurfaceRenderCallback) {
        callbacks.add(callback)
        surfaceHolder?.let {
            callback.onSurfaceCreated(it)
            // onSurfaceChanged is replayed only after a positive size has been reported.
            if (surfaceWidth > 0 && surfaceHeight > 0) {
                callback.onSurfaceChanged(it, surfaceFormat, surfaceWidth, surfaceHeight)
            }
        }
    }

    fun removeRenderCallback(callback: IPLVMediaPlayerSurfaceRenderCallback) {
        callbacks.remove(callback)
    }

    override fun setVideoSize(width: Int, height: Int) {
        measurer.videoWidth = width
        measurer.videoHeight = height
        // Sizes the surface buffer to the video. Non-positive sizes are still stored, which makes
        // measure fall back to the spec size.
        if (width > 0 && height > 0) {
            holder.setFixedSize(width, height)
        }
        requestLayout()
    }

    override fun setVideoSampleAspectRatio(num: Int, den: Int) {
        measurer.sarNum = num
        measurer.sarDen = den
        requestLayout()
    }

    /**
     * Leaves measurer.rotation at 0, so measure never swaps the specs for this view.
     */
    override fun setVideoRotation(degree: Int) {
    }

    override fun setVideoAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        measurer.aspectRatio = aspectRatio
        requestLayout()
    }

    override fun asView(): View = this

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Android requires onMeasure to end with setMeasuredDimension; the measurer's result is
        // used unchanged.
        measurer.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measurer.measuredWidth, measurer.measuredHeight)
    }
}
