/*
 * Exposes one shared camera, built as PLVCamera2 on the first getInstance call; setup and release
 * are default aliases of open and close.
 */
package net.torlevo.media.source.video.camera.impl

import net.torlevo.media.source.video.camera.vo.CameraConfig

/**
 * A camera driven by a whole [CameraConfig]: each [setup] applies the config, [release] closes the camera.
 */
interface IPLVCamera {

    fun open(newCameraConfig: CameraConfig)

    fun close()

    fun setup(cameraConfig: CameraConfig) = open(cameraConfig)

    fun release() = close()

    companion object {
        // Kotlin's default lazy is synchronized, so concurrent first calls still build a single
        // instance.
        private val camera: IPLVCamera by lazy { PLVCamera2() }

        fun getInstance(): IPLVCamera = camera
    }
}
