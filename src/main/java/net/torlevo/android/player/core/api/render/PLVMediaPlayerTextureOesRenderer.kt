/*
 * GLSurfaceView renderer that creates an external OES texture and a SurfaceTexture when the GL
 * surface is created and announces that texture to callbacks. On each frame it latches the newest
 * image and draws it across the whole viewport. The hosting view calls onGLContextDestroyed to
 * clear and release the texture, and the render-view setters do nothing.
 */
package net.torlevo.android.player.core.api.render

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.view.View
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * GL 渲染器：持有一个 OES 纹理的 SurfaceTexture 供播放器输出画面，并把画面铺满画到 GL 视图上。
 * 它不是视图，视频尺寸、旋转和画面比例由承载它的 GLSurfaceView 处理。
 */
class PLVMediaPlayerTextureOesRenderer : GLSurfaceView.Renderer, IPLVMediaPlayerRenderView {

    private val callbacks = CopyOnWriteArrayList<IPLVMediaPlayerTextureOesRendererCallback>()
    private var surfaceTexture: SurfaceTexture? = null
    private var program = 0
    /**
     * 4x4 texture-coordinate matrix, refreshed from the SurfaceTexture on every frame.
     */
    private val transform = FloatArray(16)
    /**
     * 16 floats (4 vertices of x, y, s, t) at 4 bytes each. The buffer is direct and in native
     * order, as GLES20 client-side vertex arrays require.
     */
    private val quad = ByteBuffer.allocateDirect(4 * 16).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
        // x, y, s, t for a full-screen strip
        put(floatArrayOf(-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f)).position(0)
    }

    /** 已有 GL 上下文时，新的回调立即收到 onGLContextCreated */
    fun addRenderCallback(callback: IPLVMediaPlayerTextureOesRendererCallback) {
        callbacks.add(callback)
        surfaceTexture?.let { callback.onGLContextCreated(it) }
    }

    fun removeRenderCallback(callback: IPLVMediaPlayerTextureOesRendererCallback) {
        callbacks.remove(callback)
    }

    /** GL 上下文销毁时由承载的视图调用 */
    fun onGLContextDestroyed() {
        val texture = surfaceTexture
        // Nulled before notifying so onDrawFrame stops using it; released only after the
        // callbacks, which may still use it.
        surfaceTexture = null
        callbacks.forEach { it.onGLContextDestroyed(texture) }
        texture?.release()
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        // Bound to the external target, which SurfaceTexture images require, with linear filtering
        // for both minifying and magnifying.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0])
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        program = GLES20.glCreateProgram().also {
            GLES20.glAttachShader(it, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER))
            GLES20.glAttachShader(it, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER))
            GLES20.glLinkProgram(it)
        }
        // Created last and assigned after program, so onDrawFrame, which checks only
        // surfaceTexture, never draws while program is still 0.
        val texture = SurfaceTexture(textures[0])
        surfaceTexture = texture
        callbacks.forEach { it.onGLContextCreated(texture) }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        val texture = surfaceTexture ?: return
        // Latches the newest frame into the texture; this call must run on the thread that owns
        // the GL context.
        texture.updateTexImage()
        texture.getTransformMatrix(transform)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "aPosition")
        val coord = GLES20.glGetAttribLocation(program, "aCoord")
        // Each vertex is 16 bytes. Starting the buffer at float 0 feeds x and y, and starting it
        // at float 2 feeds s and t.
        quad.position(0)
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad)
        quad.position(2)
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, quad)
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glEnableVertexAttribArray(coord)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTransform"), 1, false, transform, 0)
        // The strip's four vertices (bottom-left, bottom-right, top-left, top-right) form two
        // triangles that cover the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    /**
     * Compiles one shader stage and returns its handle for onSurfaceCreated to attach.
     */
    private fun shader(type: Int, source: String): Int = GLES20.glCreateShader(type).also {
        GLES20.glShaderSource(it, source)
        GLES20.glCompileShader(it)
    }

    /**
     * This setter and the next three are no-ops, and asView is null, so measurer-based sizing
     * never reaches this renderer.
     */
    override fun setVideoSize(width: Int, height: Int) {
    }

    override fun setVideoSampleAspectRatio(num: Int, den: Int) {
    }

    override fun setVideoRotation(degree: Int) {
    }

    override fun setVideoAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
    }

    override fun asView(): View? = null

    private companion object {
        /**
         * The vertex stage passes positions through and applies uTransform to the texture
         * coordinate. The fragment stage samples the external texture and needs the OES
         * image-external extension.
         */
        const val VERTEX_SHADER = "attribute vec4 aPosition; attribute vec4 aCoord; uniform mat4 uTransform; " +
                "varying vec2 vCoord; void main() { gl_Position = aPosition; vCoord = (uTransform * aCoord).xy; }"
        const val FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\nprecision mediump float; " +
                "varying vec2 vCoord; uniform samplerExternalOES sTexture; " +
                "void main() { gl_FragColor = texture2D(sTexture, vCoord); }"
    }
}
