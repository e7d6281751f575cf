/*
 * Binds the player to a texture render view through a Surface made from its SurfaceTexture, and
 * makes screenshots from it. When the view leaves its window, its last frame is kept; the next
 * surface created draws that frame before the player is given the surface. The callback and
 * listener stay registered until the current render view changes again.
 */
package net.torlevo.android.player.core.ijk.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.view.Surface
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderViewAttachListener
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerTextureRenderCallback
import net.torlevo.android.player.core.api.render.PLVMediaPlayerTextureRenderView

/**
 * 管理 TextureRender 渲染的辅助类
 *
 * @param parent 父组件
 */
internal class TextureRenderHelper(private val parent: PLVMediaPlayerIjkRenderHelper) {

    /**
     * Frame saved on detach; it is drawn into one new surface and then dropped.
     */
    private var bitmap: Bitmap? = null

    fun bindRenderView(renderView: PLVMediaPlayerTextureRenderView) {
        val callback = object : IPLVMediaPlayerTextureRenderCallback {
            private var surface: Surface? = null
            override fun onSurfaceCreated(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                // Releases any earlier surface first, so this callback holds at most one Surface.
                releaseSurface()
                surface = Surface(surfaceTexture).also { localSurface ->
                    bitmap?.also { localBitmap ->
                        Rect(0, 0, renderView.width, renderView.height).let { rect ->
                            localSurface.lockCanvas(rect)?.let { canvas: Canvas ->
                                canvas.drawColor(Color.BLACK)
                                // A null source rect scales the whole bitmap into the view-sized
                                // rect. The bitmap is dropped only when a canvas was locked, so a
                                // failed lock keeps it for the next surface.
                                canvas.drawBitmap(localBitmap, null, rect, null)
                                bitmap = null
                                localSurface.unlockCanvasAndPost(canvas)
                            }
                        }
                    }
                }
                parent.mediaPlayer.setSurface(surface)
            }

            override fun onSurfaceChanged(
                surfaceTexture: SurfaceTexture,
                width: Int,
                height: Int,
            ) {
            }

            override fun onSurfaceDestroyed(surfaceTexture: SurfaceTexture) {
                releaseSurface()
            }

            fun releaseSurface() {
                parent.mediaPlayer.setSurface(null)
                surface?.release()
                surface = null
            }
        }
        renderView.addRenderCallback(callback)
        val listener = object : IPLVMediaPlayerRenderViewAttachListener {
            override fun onDetachedFromWindow() {
                // A null frame leaves any earlier saved frame in place.
                renderView.bitmap?.let { bitmap = it }
            }

            override fun onAttachedToWindow() {

            }
        }
        renderView.addRenderViewAttachListener(listener)

        parent.currentRenderView.onMutateOnce {
            callback.releaseSurface()
            renderView.removeRenderCallback(callback)
            renderView.removeRenderViewAttachListener(listener)
        }
    }

    fun captureBitmap(renderView: PLVMediaPlayerTextureRenderView): Bitmap? {
        // For example, with scaleX -1 and rotation 90, the frame is mirrored and then turned a
        // quarter turn, so width and height swap in the result.
        var bitmap = renderView.bitmap ?: return null
        Matrix().apply {
            postScale(renderView.scaleX, renderView.scaleY)
            postRotate(renderView.rotation)
            val rotatedBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                this,
                false
            )
            // createBitmap may return the source itself when the matrix changes nothing, so the
            // source is recycled only when a new bitmap was made.
            if (bitmap != rotatedBitmap && false == bitmap.isRecycled) {
                bitmap.recycle()
            }
            bitmap = rotatedBitmap
        }
        return bitmap
    }
}
