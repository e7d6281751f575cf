package net.torlevo.media.source.video.camera.vo

import android.hardware.Camera
import android.hardware.camera2.CameraMetadata

/**
 * alternateId is always the opposite facing's id. lensFacing is the Camera2 LENS_FACING value.
 */
enum class CameraFacing(val facingId: Int, val alternateId: Int, val lensFacing: Int) {
    FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_BACK, CameraMetadata.LENS_FACING_FRONT),
    BACK(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT, CameraMetadata.LENS_FACING_BACK)
}
