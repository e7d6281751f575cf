/*
 * Registers a back and a front camera with Robolectric's shadow CameraManager and attaches a
 * TextureView to a real activity. It then drives the camera video source through setup without and
 * then with the CAMERA permission, a facing switch, a resolution request, pause, resume and
 * release. After each step printState reads the camera singleton's private fields by reflection.
 * It first drains the camera's handler thread looper, so callbacks queued there have run before
 * anything is printed. The view and its SurfaceTexture must exist before setup, and the permission
 * is granted only after the first attempt.
 */
import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.os.HandlerThread
import android.util.Size
import android.view.TextureView
import android.view.ViewGroup
import net.torlevo.media.source.video.camera.PLVCameraVideoSource
import net.torlevo.media.source.video.camera.impl.IPLVCamera
import net.torlevo.media.source.video.camera.vo.CameraConfig
import net.torlevo.media.source.video.camera.vo.CameraFacing
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

/**
 * The Camera2 preview source on Robolectric's camera shadows, described here as a back camera ("0") and a front
 * one ("1"): preview into a TextureView of an activity, switch facing, change resolution, pause, resume, release.
 *
 *     mvn -q -Pexample -Dexample=CameraExample test
 */
@RunWith(RobolectricTestRunner::class)
class CameraExample {
    /**
     * Builds shadow characteristics for one lens: its facing constant, a 90-degree sensor
     * orientation and a stream configuration map whose output sizes are exactly the ones passed
     * in.
     */
    private fun camera(facing: Int, vararg sizes: Size) = ShadowCameraCharacteristics.newCameraCharacteristics().also {
        shadowOf(it).set(CameraCharacteristics.LENS_FACING, facing)
        shadowOf(it).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(it).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
            StreamConfigurationMapBuilder.newBuilder().apply { sizes.forEach { size -> addOutputSize(size) } }.build())
    }

    /** The camera's inner state (private to the implementation), read once its thread has run its callbacks. */
    private fun printState(step: String) {
        val camera = IPLVCamera.getInstance()
        // Reads a private field by name through reflection; a name the class lacks throws
        // NoSuchFieldException and ends the run.
        fun field(name: String) = camera.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(camera)
        (field("handlerThread") as HandlerThread?)?.looper?.let { shadowOf(it).idle() }
        // The non-greedy regex cuts the CameraConfig part up to its first "), " out of the state's
        // toString; a null cameraState prints as released.
        println("$step: ${field("cameraState")?.toString()?.replace(Regex("cameraConfig=CameraConfig\\(.*?\\), "), "") ?: "released"}"
            + ", preview session: ${field("captureSession") != null}")
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val cameras = shadowOf(app.getSystemService(Context.CAMERA_SERVICE) as CameraManager)
        // The back lens offers 1920x1080, 1280x720 and 640x480, and the front lens 1920x1080,
        // 960x720 and 640x360. The 640x480 asked for later therefore has no exact match on the
        // front camera.
        cameras.addCamera("0", camera(CameraMetadata.LENS_FACING_BACK, Size(1920, 1080), Size(1280, 720), Size(640, 480)))
        cameras.addCamera("1", camera(CameraMetadata.LENS_FACING_FRONT, Size(1920, 1080), Size(960, 720), Size(640, 360)))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = TextureView(activity)
        activity.setContentView(view, ViewGroup.LayoutParams(720, 1280))
        // Idling runs the pending layout of the content view before its surface is set.
        shadowOf(activity.mainLooper).idle()
        // Robolectric draws no hardware layer, so the view gets its SurfaceTexture here as a device's first draw would
        view.setSurfaceTexture(SurfaceTexture(0))

        val config = CameraConfig.Builder().setContext(activity).setFacing(CameraFacing.BACK).setSize(1280, 720)
            .setRenderView(view).setRequestOpen(true).build()
        // Any exception from setup is caught and printed, so the run goes on to release, grant the
        // permission and set up again with the same config.
        runCatching { PLVCameraVideoSource.setup(config) }.onFailure { println("without the CAMERA permission: $it") }
        PLVCameraVideoSource.release()

        // Changes the shadow application's permission state, so the second setup runs with CAMERA
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        PLVCameraVideoSource.setup(config)
        printState("setup, back, 1280x720")
        PLVCameraVideoSource.setFacing(CameraFacing.FRONT)
        printState("front")
        PLVCameraVideoSource.setResolution(640, 480)
        printState("front, 640x480 asked")
        PLVCameraVideoSource.pause()
        printState("paused")
        PLVCameraVideoSource.resume()
        printState("resumed")
        PLVCameraVideoSource.release()
        printState("release")
    }
}
