/*
 * Ties the player's display to the life of a surface render view's SurfaceHolder, setting it when
 * the surface is created and clearing it when the surface is destroyed. The binding lasts until
 * the current render view changes again.
 */
package net.torlevo.android.player.core.ijk.render

import android.view.SurfaceHolder
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerSurfaceRenderCallback
import net.torlevo.android.player.core.api.render.PLVMediaPlayerSurfaceRenderView

/**
 * 管理 Surface 渲染的辅助类
 *
 * @param parent 父组件
 */
internal class SurfaceRenderHelper(private val parent: PLVMediaPlayerIjkRenderHelper) {

    fun bindRenderView(renderView: PLVMediaPlayerSurfaceRenderView) {
        val callback = object : IPLVMediaPlayerSurfaceRenderCallback {
            override fun onSurfaceCreated(holder: SurfaceHolder) {
                parent.mediaPlayer.setDisplay(holder)
            }

            override fun onSurfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int,
            ) {
            }

            override fun onSurfaceDestroyed(holder: SurfaceHolder) {
                parent.mediaPlayer.setDisplay(null)
            }
        }
        renderView.addRenderCallback(callback)

        // Removing the callback stops a later surface event on the old view from reattaching the
        // display over the new view's.
        parent.currentRenderView.onMutateOnce {
            parent.mediaPlayer.setDisplay(null)
            renderView.removeRenderCallback(callback)
        }
    }
}
