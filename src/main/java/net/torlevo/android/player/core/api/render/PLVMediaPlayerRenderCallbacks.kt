/*
 * Callback interfaces through which render views and the GL renderer announce surface and
 * GL-context lifetimes, plus window attach and detach. The surface view, texture view and renderer
 * each replay creation to callbacks that are added after a surface or context already exists.
 */
package net.torlevo.android.player.core.api.render

import android.graphics.SurfaceTexture
import android.view.SurfaceHolder

interface IPLVMediaPlayerSurfaceRenderCallback {
    fun onSurfaceCreated(holder: SurfaceHolder)
    fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int)
    fun onSurfaceDestroyed(holder: SurfaceHolder)
}

interface IPLVMediaPlayerTextureRenderCallback {
    fun onSurfaceCreated(surfaceTexture: SurfaceTexture, width: Int, height: Int)
    fun onSurfaceChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int)
    fun onSurfaceDestroyed(surfaceTexture: SurfaceTexture)
}

interface IPLVMediaPlayerTextureOesRendererCallback {
    fun onGLContextCreated(texture: SurfaceTexture?)
    fun onGLContextDestroyed(texture: SurfaceTexture?)
}

interface IPLVMediaPlayerRenderViewAttachListener {
    fun onAttachedToWindow()
    fun onDetachedFromWindow()
}
