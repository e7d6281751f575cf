/*
 * Drives one Camera2 device that previews into a SurfaceView or TextureView, opening, reopening or
 * closing it each time open is called with a new config. Each open compares the new config against
 * the stored CameraState, and the steps that find a change (camera, picked size or render view)
 * set needUpdateCamera; openCamera then acts only on that flag and on requestOpen. CameraState is
 * immutable and is replaced by copy at each step, so every step reads the result of the one before
 * it. Device, session and surface callbacks run on a worker HandlerThread, where onOpened builds
 * the preview session and the TextureView path also sets a scale and rotation matrix. close
 * releases the device and clears all state, so the next open starts from scratch.
 */
package net.torlevo.media.source.video.camera.impl

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.os.HandlerThread
import android.support.v4.app.ActivityCompat
import android.util.Range
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.WindowManager
import kotlin.math.max
import net.torlevo.media.source.video.camera.impl.helper.PLVCameraHelper
import net.torlevo.media.source.video.camera.vo.CameraConfig
import net.torlevo.media.source.video.camera.vo.CameraState

/**
 * Camera2 实现
 */
class PLVCamera2 : IPLVCamera, CameraDevice.StateCallback() {

    /** 相机异步线程 */
    private var handlerThread: HandlerThread? = null
    /**
     * Bound to the worker thread's looper; it is passed to openCamera, createCaptureSession and
     * setRepeatingRequest, so all their callbacks run on that thread and not the caller's.
     */
    private var handler: Handler? = null

    /** 相机 */
    private var cameraManager: CameraManager? = null
    /**
     * Set only in onOpened once the device is still wanted; releaseCamera, onDisconnected and
     * onError clear it, and the surface callbacks check it before starting a preview.
     */
    private var cameraDevice: CameraDevice? = null
    // Written by the caller's thread and read by the camera callbacks on the worker thread.
    @Volatile
    private var cameraState: CameraState? = null

    /** 相机 Session */
    private var captureSession: CameraCaptureSession? = null

    /**
     * Order matters: selectCamera sets the cameraId that updatePreviewSize reads, and the config
     * is stored only after the update steps so each compares against the previous config, but
     * before the open, whose callback reads its render view.
     */
    override fun open(newCameraConfig: CameraConfig) {
        // 初始化工作线程
        handlerThread ?: HandlerThread("plv-camera2-source").also {
            // The thread has to be started before its looper is read on the next line to build the
            // handler.
            it.start()
            handlerThread = it
        }
        handler ?: Handler(handlerThread!!.looper).also { handler = it }

        // 初始化相机管理者
        val isFirstInitCamera = cameraState == null
        // State is null on the first open and again after close, so a reopen after close fetches
        // the CameraManager again and starts from a blank state.
        if (isFirstInitCamera) {
            cameraManager = newCameraConfig.context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            // An index of -1 means no camera is chosen yet, so selectCamera cannot skip; the 0 by
            // 0 size never equals a picked size, so the first size pick marks the camera for
            // opening.
            cameraState = CameraState(newCameraConfig, "", -1, 0, 0, false)
        }

        // 检测当前相机状态, 并更新
        selectCamera(newCameraConfig)
        updatePreviewSize(newCameraConfig)
        updateRenderView(newCameraConfig)

        // 更新配置
        cameraState = cameraState?.copy(cameraConfig = newCameraConfig)

        // 启动相机
        openCamera(newCameraConfig)
    }

    /**
     * Must run after the last open; it releases the device first, while cameraState still exists
     * to record cameraOpening = false.
     */
    override fun close() {
        // 关闭摄像头
        releaseCamera()

        // 释放资源
        handler = null
        // quitSafely lets messages already due run before the looper stops, then the thread ends;
        // a later open creates a new thread.
        handlerThread?.quitSafely()
        handlerThread = null
        cameraState = null
        cameraManager = null
    }

    /** 选择当前可用摄像头 */
    private fun selectCamera(config: CameraConfig) {
        // Relies on open having created the state; calling it before that would throw.
        val currentCameraState = cameraState!!
        // 摄像头重复选择跳过
        if (currentCameraState.cameraIndex >= 0 && currentCameraState.cameraConfig.facing == config.facing) {
            // A camera is already chosen and the facing is the same, so the current cameraId and
            // index are kept.
            return
        }

        // 根据期望前后置选择对应的摄像头
        val selectedCameraIndex = cameraManager!!.cameraIdList.indexOfFirst { cameraId ->
            val facing = cameraManager!!.getCameraCharacteristics(cameraId)
                .get(CameraCharacteristics.LENS_FACING)
            // The first id in cameraIdList whose LENS_FACING equals the facing the config asks for
            // is chosen, and its list position becomes cameraIndex.
            facing == config.facing.lensFacing
        }
        val selectedCameraId = cameraManager!!.cameraIdList[selectedCameraIndex]

        // 更新当前状态
        cameraState = cameraState?.run {
            // The flag is only ever raised here: switching from id "0" to "1" sets it, while
            // picking the same id keeps whatever an earlier step set.
            copy(
                cameraId = selectedCameraId,
                cameraIndex = selectedCameraIndex,
                needUpdateCamera = needUpdateCamera || currentCameraState.cameraId != selectedCameraId
            )
        }
    }

    /** 更新编码长宽 */
    private fun updatePreviewSize(config: CameraConfig) {
        // The stored width and height are the size picked last time, not the requested one, so
        // this skip applies only when the picked size equals config.width by config.height.
        val currentCameraState = cameraState!!
        // 摄像头尺寸重复选择跳过 (a newly selected camera or a new preview view picks again)
        if (!currentCameraState.needUpdateCamera && currentCameraState.cameraConfig.renderView == config.renderView
            && currentCameraState.cameraWidth == config.width && currentCameraState.cameraHeight == config.height) {
            // Same camera, same view and same size: the earlier pick still holds.
            return
        }

        // 选取摄像头分辨率
        val selectedSize = with(PLVCameraHelper) { cameraManager!!.getCameraCharacteristics(cameraState!!.cameraId)
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
                .getOutputSizes(SurfaceTexture::class.java).findBestSizeFor(
            config.width,
            config.height
        ) }
        // 配置渲染视图的初始尺寸
        when (val renderView = config.renderView) {
            is SurfaceView -> {
                // A fixed size makes the holder's buffers match the picked camera output instead
                // of the view's own size.
                renderView.holder.setFixedSize(selectedSize.width, selectedSize.height)
            }

            is TextureView -> {
                // The texture is null until the TextureView is attached and ready;
                // configureTextureTransform sets the buffer size again before the preview starts.
                val surfaceTexture = renderView.surfaceTexture
                surfaceTexture?.setDefaultBufferSize(selectedSize.width, selectedSize.height)
            }

            // No preview view yet: the size is applied when one is set.
            null -> {}

            else -> throw IllegalArgumentException("Unsupported render view type")
        }

        // 更新当前状态
        cameraState = cameraState?.run {
            // A changed size needs a new session: for example, on the first open the stored 0 by 0
            // against a pick of 1280 by 720 sets the flag.
            copy(
                cameraWidth = selectedSize.width,
                cameraHeight = selectedSize.height,
                needUpdateCamera = needUpdateCamera
                        || currentCameraState.cameraWidth != selectedSize.width
                        || currentCameraState.cameraHeight != selectedSize.height
            )
        }
    }

    /** 更新渲染视图 */
    private fun updateRenderView(config: CameraConfig) {
        // Runs after updatePreviewSize but still compares against the previous config, since the
        // config is stored only after all update steps.
        val currentCameraState = cameraState!!
        // 预览视图重复选择跳过
        if (currentCameraState.cameraConfig.renderView == config.renderView) {
            // The same view object, or null both times, keeps the current preview target.
            return
        }

        // 更新当前状态
        cameraState = cameraState?.run {
            // Getting here means the view changed, so the session must be rebuilt on the new
            // surface.
            copy(
                needUpdateCamera = needUpdateCamera
                        || currentCameraState.cameraConfig.renderView != config.renderView
            )
        }
    }

    /** 启动相机 */
    private fun openCamera(config: CameraConfig) {
        val currentCameraState = cameraState!!
        // 摄像头配置未变化跳过
        if (!currentCameraState.needUpdateCamera && currentCameraState.cameraOpening == config.requestOpen) {
            // Nothing changed and the device is already in the wanted state: for example,
            // requestOpen true while already opening, or false while already closed.
            return
        }
        // 关闭当前摄像头
        if (cameraState!!.cameraOpening) {
            // Closing first covers both a reopen with a new camera, size or view and a request
            // with requestOpen false, which leaves the camera closed.
            releaseCamera()
        }

        // 请求开启摄像头并且已选中摄像头
        if (config.requestOpen && cameraState!!.cameraIndex >= 0) {
            // 检查摄像头权限
            if (ActivityCompat.checkSelfPermission(config.context, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
                // Thrown to the caller of open before needUpdateCamera is cleared, so a later open
                // with the same config tries again.
                throw SecurityException("Camera permission is not granted")
            }
            // 尝试调用摄像头
            runCatching {
                // CameraManager.openCamera returns at once; the device arrives later in onOpened,
                // onDisconnected or onError on the worker thread.
                cameraManager!!.openCamera(cameraState!!.cameraId, this, handler)
            }.also { result ->
                // 更新开启状态
                if (result.isSuccess) {
                    // cameraOpening means an open was requested, not that the device has arrived;
                    // a reopen still runs releaseCamera on it.
                    cameraState = cameraState?.copy(cameraOpening = true)
                }
                result.exceptionOrNull()?.also {
                    // Clears any partial state before the failure reaches the caller of open.
                    releaseCamera()
                    throw it
                }
            }
        }
        // Cleared only when no exception was thrown, so the next open with an unchanged config
        // takes the skip at the top.
        cameraState = cameraState?.copy(needUpdateCamera = false)
    }

    /** 释放相机 */
    private fun releaseCamera() {
        // Failures from an already closed session or device are ignored so that releasing can
        // always finish.
        runCatching { captureSession?.stopRepeating() }
        captureSession = null
        runCatching { cameraDevice?.close() }
        cameraDevice = null
        // Lets openCamera and the reopen path see that no device is open any longer.
        cameraState = cameraState?.copy(cameraOpening = false)
    }

    //# Override with CameraDevice.StateCallback

    /** 初始化回调函数 */
    override fun onOpened(camera: CameraDevice) {
        // Closed, paused or switched to another camera before this device arrived: it is not wanted.
        if (cameraState?.cameraConfig?.requestOpen != true || cameraState?.cameraId != camera.id) {
            // Covers a close, a requestOpen false, or a switch to another cameraId made while this
            // open was pending; after close, cameraState is null, so the check fails too.
            camera.close()
            return
        }
        // Stored before the preview starts so releaseCamera and the deferred surface callbacks can
        // reach it.
        this.cameraDevice = camera
        // 渲染到预览视图
        when (val renderView = cameraState?.cameraConfig?.renderView) {
            is TextureView -> {
                // A ready texture starts the preview now; otherwise the preview waits for the
                // listener, which replaces any listener already set on the view.
                if (renderView.surfaceTexture != null) camera.startPreview()
                else renderView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                    override fun onSurfaceTextureAvailable(
                        surface: SurfaceTexture,
                        width: Int,
                        height: Int
                    ) {
                        // The device may have been released while the texture was being created,
                        // in which case nothing starts.
                        cameraDevice?.also { it.startPreview() }
                    }

                    override fun onSurfaceTextureSizeChanged(
                        surface: SurfaceTexture,
                        width: Int,
                        height: Int
                    ) {}

                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true
                    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
                }
            }

            is SurfaceView -> {
                // A valid surface starts the preview now; otherwise a one-shot holder callback
                // waits for it.
                if (renderView.holder.surface.isValid) camera.startPreview()
                else renderView.holder.addCallback(object : SurfaceHolder.Callback {
                    override fun surfaceCreated(holder: SurfaceHolder) {
                        // Removed first so a later recreation of the surface does not start a
                        // second session.
                        holder.removeCallback(this)
                        cameraDevice?.also { it.startPreview() }
                    }

                    override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {}
                    override fun surfaceDestroyed(holder: SurfaceHolder) {}
                })
            }

            // With no view the device stays open without a session until a later open sets a view,
            // which closes and reopens it.
            null -> {}

            else -> camera.startPreview()
        }
    }

    /**
     * Closing and nulling the device leaves cameraOpening untouched; the next open sees
     * needUpdateCamera and reopens.
     */
    override fun onDisconnected(camera: CameraDevice) {
        camera.close()
        cameraDevice = null
        // The device is gone, so the next open, even with the same config, opens it again.
        cameraState = cameraState?.copy(needUpdateCamera = true)
    }

    /**
     * Handled the same as a disconnect; the error code is not inspected.
     */
    override fun onError(camera: CameraDevice, error: Int) {
        camera.close()
        cameraDevice = null
        cameraState = cameraState?.copy(needUpdateCamera = true)
    }

    /** 应用配置到预览 */
    private fun CameraDevice.startPreview() {
        // For a TextureView the transform and buffer size are applied first, then a Surface is
        // wrapped around its texture.
        val previewSurface = when (val renderView = cameraState!!.cameraConfig.renderView) {
            is TextureView -> {
                Surface(renderView.configureTextureTransform(this))
            }

            is SurfaceView -> {
                renderView.holder.surface
            }

            else -> throw IllegalArgumentException("Unsupported render view type")
        }

        // A failure while building the request or creating the session is printed, then the device
        // is released.
        runCatching {
            // 配置 View 预览
            val surfaces = listOf(previewSurface)
            // A preview template with auto control, continuous video autofocus and an
            // auto-exposure frame rate range, aimed at the single preview surface.
            val captureRequest = createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                addTarget(previewSurface)
                set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
                set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
                set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, getFpsRange(this@startPreview))
            }
            // Session creation is asynchronous; the builder is captured and built only once the
            // session is configured.
            createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {

                override fun onConfigured(session: CameraCaptureSession) {
                    // Stored before the repeating request so releaseCamera can stop it even if
                    // that request fails.
                    captureSession = session
                    runCatching {
                        // 实时重复捕获数据到相机
                        val cameraRequest = captureRequest.build()
                        // With no capture listener, frames only go to the preview surface.
                        session.setRepeatingRequest(cameraRequest, null, handler)
                    }.onFailure {
                        it.printStackTrace()
                        // A failed repeating request closes the session and the device, leaving
                        // the camera closed until a later open reopens it.
                        releaseCamera()
                    }
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {
                    // The failed session is not kept; the device stays open.
                    runCatching { session.stopRepeating() }
                    captureSession = null
                }

            }, handler)
        }.onFailure { it.printStackTrace() }.onFailure {
            // Runs after the stack trace is printed by the first onFailure.
            releaseCamera()
        }
    }

    /**
     * The first range the device lists is taken as is: a device listing 15 to 30 and then 30 to 30
     * gets 15 to 30.
     */
    private fun getFpsRange(cameraDevice: CameraDevice): Range<Int> {
        val availableTargetFpsRanges = cameraManager?.getCameraCharacteristics(cameraDevice.id)?.run {
            get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
        }
        // Falls back to a fixed 30 fps when the manager is gone or the key is absent.
        return availableTargetFpsRanges?.firstOrNull() ?: Range(30, 30)
    }

    /** 配置视图变换 */
    private fun TextureView.configureTextureTransform(cameraDevice: CameraDevice): SurfaceTexture? {
        // 当前旋转
        val windowManager = cameraState!!.cameraConfig.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Turns the display's Surface rotation constant into degrees; an unknown value counts as
        // 0.
        val rotation = when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }

        // 视图尺寸
        val screenViewport = Size(width, height)
        // This is the size picked in updatePreviewSize, not the size the config asked for.
        val cameraViewport = Size(cameraState!!.cameraWidth, cameraState!!.cameraHeight)

        // 图像尺寸
        val characteristics = cameraManager!!.getCameraCharacteristics(cameraDevice.id)
        // A missing sensor orientation is treated as 0.
        val imageOrientation = characteristics[CameraCharacteristics.SENSOR_ORIENTATION] ?: 0
        // True when the image and the display differ by 90 or 270 degrees, so the width and height
        // of the image are swapped on screen.
        val swappedDimensions = getImageOrientation(characteristics, rotation) % 180 != 0

        // 计算拉伸比例
        val scaleX: Float
        val scaleY: Float
        // Example: a 1080 by 1920 view, a 1920 by 1080 output and a back sensor at 90 with the
        // display at 0 give orientation 90, so swappedDimensions is true; the else branch then
        // gives scaleX 1080/1080 = 1 and scaleY 1920/1920 = 1.
        if (imageOrientation == 0) {
            scaleX = screenViewport.width.toFloat() / if (swappedDimensions) cameraViewport.width else cameraViewport.height     // 窗口实际渲染大小 / 图像捕获宽度
            scaleY = screenViewport.height.toFloat() / if (swappedDimensions) cameraViewport.height else cameraViewport.width    // 窗口实际渲染大小 / 图像捕获高度
        } else {
            scaleX = screenViewport.width.toFloat() / if (swappedDimensions) cameraViewport.height else cameraViewport.width    // 窗口实际渲染大小 / 图像捕获宽度
            scaleY = screenViewport.height.toFloat() / if (swappedDimensions) cameraViewport.width else cameraViewport.height   // 窗口实际渲染大小 / 图像捕获高度
        }

        /** 取窗口和图像大小的相对放大比例作为最终缩放大小 */
        val maxScale = max(scaleX, scaleY)

        // 计算缩放后的窗口偏移坐标
        val focusX = screenViewport.width / 2f
        // Scaling and rotation both pivot on the view's centre, so the image stays centred.
        val focusY = screenViewport.height / 2f

        // Replaces the TextureView's default stretch to the view bounds.
        val transformation = Matrix()
        // Each axis is scaled by maxScale over its own ratio: with scaleX 1.0 and scaleY 1.2, x
        // grows by 1.2 and y stays at 1.0, so the image covers the view at its aspect ratio and
        // the overflow is cropped.
        if (swappedDimensions) {
            /** 将图像从原始尺寸拉伸到窗口实际尺寸 */
            transformation.setScale(
                1f / scaleX * maxScale,
                1f / scaleY * maxScale,
                focusX,
                focusY
            )
        } else {
            /** 先反转位图尺寸，再将图像从原始尺寸拉伸并缩放到窗口实际尺寸 */
            transformation.setScale(
                screenViewport.height.toFloat() / screenViewport.width / scaleY * maxScale,
                screenViewport.width.toFloat() / screenViewport.height / scaleX * maxScale,
                focusX,
                focusY
            )
        }
        /** 应用旋转到图像 */
        transformation.postRotate(-rotation.toFloat(), focusX, focusY)
        /** 设置图像变换 */
        this.setTransform(transformation)

        // 输出视图尺寸
        val surfaceTexture = this.surfaceTexture
        // The texture buffers take the picked camera size, matching what updatePreviewSize set
        // when the texture already existed.
        surfaceTexture?.setDefaultBufferSize(cameraViewport.width, cameraViewport.height)
        // Null when the view has no texture yet; the caller wraps this value in a Surface.
        return surfaceTexture
    }

    // 获取相机预览角度
    private fun getImageOrientation(
        characteristics: CameraCharacteristics,
        rotationDegrees: Int
    ): Int {
        // Defaults to 0 when the key is absent, the same as in configureTextureTransform.
        val sensorOrientation = characteristics[CameraCharacteristics.SENSOR_ORIENTATION] ?: 0
        val flipDisplay = characteristics.get(CameraCharacteristics.LENS_FACING)?.let {
            it == CameraMetadata.LENS_FACING_FRONT
        } == true
        // Front lenses subtract the display rotation and others add it; the added 360 keeps the
        // result from going negative: a front sensor at 270 with the display at 90 gives 180, and
        // a back sensor at 90 with the display at 90 gives 180.
        return (sensorOrientation - rotationDegrees * (if (flipDisplay) 1 else -1) + 360) % 360
    }

}
