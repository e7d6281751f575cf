/*
 * TextureView render target that sizes itself with PLVMediaPlayerRenderMeasurer and turns its
 * picture by setting the view's rotation. It passes SurfaceTexture lifecycle calls and window
 * attach and detach on to listeners. The texture listener caches the current SurfaceTexture and
 * its size so addRenderCallback can replay creation to late subscribers.
 */
package net.torlevo.android.player.core.api.render

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

/**
 * TextureView 渲染挂件，按旋转角度旋转画面
 */
class PLVMediaPlayerTextureRenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TextureView(context, attrs), IPLVMediaPlayerRenderView {

    private val measurer = PLVMediaPlayerRenderMeasurer()
    /**
     * Copy-on-write lists let listeners add or remove themselves during notification.
     */
    private val callbacks = CopyOnWriteArrayList<IPLVMediaPlayerTextureRenderCallback>()
    private val attachListeners = CopyOnWriteArrayList<IPLVMediaPlayerRenderViewAttachListener>()
    private var surface: SurfaceTexture? = null
    private var surfaceWidth = 0
    private var surfaceHeight = 0

    init {
        surfaceTextureListener = object : SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                surface = surfaceTexture
                surfaceWidth = width
                surfaceHeight = height
                callbacks.forEach { it.onSurfaceCreated(surfaceTexture, width, height) }
            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                // Only the cached size changes here; surface keeps the texture from
                // onSurfaceTextureAvailable.
                surfaceWidth = width
                surfaceHeight = height
                callbacks.forEach { it.onSurfaceChanged(surfaceTexture, width, height) }
            }

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                surface = null
                callbacks.forEach { it.onSurfaceDestroyed(surfaceTexture) }
                // Callbacks run before this returns. Returning true tells TextureView to release
                // the SurfaceTexture itself afterwards.
                return true
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
            }
        }
    }

    /** 已有 surface 时，新的回调立即收到 onSurfaceCreated */
    fun addRenderCallback(callback: IPLVMediaPlayerTextureRenderCallback) {
        callbacks.add(callback)
        // The replay uses the latest reported size, which may differ from the size at creation.
        surface?.let { callback.onSurfaceCreated(it, surfaceWidth, surfaceHeight) }
    }

    fun removeRenderCallback(callback: IPLVMediaPlayerTextureRenderCallback) {
        callbacks.remove(callback)
    }

    fun addRenderViewAttachListener(listener: IPLVMediaPlayerRenderViewAttachListener) {
        attachListeners.add(listener)
    }

    fun removeRenderViewAttachListener(listener: IPLVMediaPlayerRenderViewAttachListener) {
        attachListeners.remove(listener)
    }

    override fun setVideoSize(width: Int, height: Int) {
        measurer.videoWidth = width
        measurer.videoHeight = height
        // Unlike the SurfaceView variant, there is no buffer sizing here; only the measurer
        // changes.
        requestLayout()
    }

    override fun setVideoSampleAspectRatio(num: Int, den: Int) {
        measurer.sarNum = num
        measurer.sarDen = den
        requestLayout()
    }

    override fun setVideoRotation(degree: Int) {
        // Feeds measure's 90/270 spec swap and rotates the view about its pivot. For example, a
        // 1280x720 video at 90 in a 1920x1080 parent is measured against 1080x1920, which gives
        // 1080x607, shown as 607x1080 once turned.
        measurer.rotation = degree
        rotation = degree.toFloat()
        requestLayout()
    }

    override fun setVideoAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        measurer.aspectRatio = aspectRatio
        requestLayout()
    }

    override fun asView(): View = this

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measurer.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measurer.measuredWidth, measurer.measuredHeight)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Listeners run after super, once the view is attached.
        attachListeners.forEach { it.onAttachedToWindow() }
    }

    // The listeners run while the texture still holds the last frame.
    override fun onDetachedFromWindow() {
        attachListeners.forEach { it.onDetachedFromWindow() }
        super.onDetachedFromWindow()
    }
}
