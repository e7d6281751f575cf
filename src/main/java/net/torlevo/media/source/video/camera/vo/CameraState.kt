/*
 * Immutable snapshot that pairs a CameraConfig with the chosen camera id, index, resolution and
 * opening flags.
 */
package net.torlevo.media.source.video.camera.vo

data class CameraState(
    val cameraConfig: CameraConfig,
    val cameraId: String,
    val cameraIndex: Int,

    val cameraWidth: Int,
    val cameraHeight: Int,

    val cameraOpening: Boolean,
    val needUpdateCamera: Boolean = false
)
