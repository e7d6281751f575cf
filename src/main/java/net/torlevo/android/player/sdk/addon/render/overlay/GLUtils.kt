package net.torlevo.android.player.sdk.addon.render.overlay

import android.opengl.GLES20

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * 创建GL FloatBuffer
 * @param data 数据
 * @return FloatBuffer
 */
internal fun createBuffer(data: FloatArray): FloatBuffer {
    // Four bytes per float, so 8 floats take 32 bytes. The buffer is direct and uses native byte
    // order so GL can read it.
    return ByteBuffer.allocateDirect(data.size * 4).order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .put(data)
}

/**
 * 创建GL着色程序
 * @param vertexShaderSource 顶点着色器源码
 * @param fragmentShaderSource 片段着色器源码
 * @return 着色程序ID
 */
internal fun createProgram(
    vertexShaderSource: String,
    fragmentShaderSource: String
): Int {
    // 顶点着色器
    val vertexShader = createShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource)
    // 片段着色器
    val fragmentShader = createShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource)
    // 着色程序
    val program = GLES20.glCreateProgram()
    // Linking requires both compiled shaders to be attached first.
    GLES20.glAttachShader(program, vertexShader)
    GLES20.glAttachShader(program, fragmentShader)
    GLES20.glLinkProgram(program)
    // 释放着色器不会删除着色程序
    GLES20.glDeleteShader(vertexShader)
    // Deletion takes effect once the shaders are detached or the program is deleted.
    GLES20.glDeleteShader(fragmentShader)
    return program
}

/**
 * 创建GL着色器
 * @param type 着色器类型
 * @param shaderSource 着色器源码
 * @return 着色器ID
 */
internal fun createShader(type: Int, shaderSource: String): Int {
    // 创建
    val shader = GLES20.glCreateShader(type)

    // 绑定源码并编译
    GLES20.glShaderSource(shader, shaderSource)
    GLES20.glCompileShader(shader)

    return shader
}
