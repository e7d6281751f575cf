package net.torlevo.media.source.video.camera.vo

import android.hardware.Camera

/**
 * alternateId is always the opposite facing's id.
 */
enum class CameraFacing(val facingId: Int, val alternateId: Int) {
    FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_BACK),
    BACK(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT)
}
