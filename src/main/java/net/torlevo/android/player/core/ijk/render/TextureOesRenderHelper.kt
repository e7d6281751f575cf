package net.torlevo.android.player.core.ijk.render

import android.graphics.SurfaceTexture
import android.view.Surface
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerTextureOesRendererCallback
import net.torlevo.android.player.core.api.render.PLVMediaPlayerTextureOesRenderer

/**
 * 管理 TextureOesRenderer 渲染的辅助类
 *
 * @param parent 父组件
 */
internal class TextureOesRenderHelper(private val parent: PLVMediaPlayerIjkRenderHelper) {

    fun bindRenderView(renderView: PLVMediaPlayerTextureOesRenderer) {
        // the Surface given to the player, released when its GL context goes
        var surface: Surface? = null
        val callback = object : IPLVMediaPlayerTextureOesRendererCallback {
            override fun onGLContextCreated(texture: SurfaceTexture?) {
                // A null texture sets nothing.
                texture?.let { parent.mediaPlayer.setSurface(Surface(it).also { s -> surface = s }) }
            }

            override fun onGLContextDestroyed(texture: SurfaceTexture?) {
                parent.mediaPlayer.setSurface(null)
                surface?.release()
                surface = null
            }
        }
        renderView.addRenderCallback(callback)

        // On the next change of the current render view, the surface is cleared and released and the
        // callback removed. After that, the old renderer's GL events no longer reach the player.
        parent.currentRenderView.onMutateOnce {
            parent.mediaPlayer.setSurface(null)
            surface?.release()
            renderView.removeRenderCallback(callback)
        }
    }
}
