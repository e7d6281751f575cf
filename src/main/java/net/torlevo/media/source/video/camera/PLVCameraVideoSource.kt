/*
 * Holds one camera configuration for the whole process and pushes it to the shared IPLVCamera
 * instance after every change. setup must run first. Every setter other than setup copies the
 * stored config with one field changed, stores the copy and calls setup on the camera again. pause
 * and resume only flip requestOpen. release frees the camera and clears the config, so setup is
 * needed again before any setter.
 */
package net.torlevo.media.source.video.camera

import android.view.View
import net.torlevo.media.source.video.camera.impl.IPLVCamera
import net.torlevo.media.source.video.camera.vo.CameraConfig
import net.torlevo.media.source.video.camera.vo.CameraFacing

/**
 * [PLVCameraVideoSource] 是 SDK 中默认的摄像头视频源实现。
 */
object PLVCameraVideoSource {

    private var config: CameraConfig? = null

    /**
     * 设置配置。
     * @param cameraConfig 推流时摄像头配置
     */
    fun setup(cameraConfig: CameraConfig) {
        config = cameraConfig
        IPLVCamera.getInstance().setup(cameraConfig)
    }

    /**
     * 设置摄像头分辨率。
     *
     * @param width [width] 分辨率宽
     * @param height [height] 分辨率高
     */
    fun setResolution(width: Int, height: Int) {
        config = getConfig().copy(width = width, height = height)
        // config!! cannot fail here because the line above has just assigned a non-null copy.
        IPLVCamera.getInstance().setup(config!!)
    }

    /**
     * 设置摄像头为前置或者后置。
     * @param facing 摄像头朝向
     */
    fun setFacing(facing: CameraFacing) {
        config = getConfig().copy(facing = facing)
        IPLVCamera.getInstance().setup(config!!)
    }

    /**
     * 设置摄像头预览视图。
     * @param view 用于设置 Camera 预览的 View 对象
     */
    fun setPreviewView(view: View) {
        config = getConfig().copy(renderView = view)
        IPLVCamera.getInstance().setup(config!!)
    }

    /**
     * 暂停摄像头视频源
     */
    fun pause() {
        config = getConfig().copy(requestOpen = false)
        IPLVCamera.getInstance().setup(config!!)
    }

    /**
     * 恢复摄像头视频源
     */
    fun resume() {
        config = getConfig().copy(requestOpen = true)
        IPLVCamera.getInstance().setup(config!!)
    }

    /**
     * 释放摄像头视频源资源
     */
    fun release() {
        IPLVCamera.getInstance().release()
        config = null
    }

    /**
     * If config is null, this throws IllegalArgumentException with "Call setup() first".
     */
    private fun getConfig() = requireNotNull(config) { "Call setup() first" }
}
