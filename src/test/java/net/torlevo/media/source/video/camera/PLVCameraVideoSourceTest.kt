/*
 * Tests PLVCameraVideoSource against Robolectric's camera shadows. Before each test, back camera
 * "0" gets 640x480, 1920x1080 and 960x540 outputs, and front camera "1" gets 1280x960 and
 * 1920x1080. The tests observe the work through the IPLVCamera singleton's private fields, read by
 * reflection. Each read comes after state() has drained the camera thread's looper, so every
 * queued open, close or session step has run. release() after each test ends that thread, so each
 * setup starts fresh.
 */
package net.torlevo.media.source.video.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import net.torlevo.media.source.video.camera.impl.IPLVCamera
import net.torlevo.media.source.video.camera.impl.helper.PLVCameraHelper
import net.torlevo.media.source.video.camera.vo.CameraConfig
import net.torlevo.media.source.video.camera.vo.CameraFacing
import net.torlevo.media.source.video.camera.vo.CameraState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class PLVCameraVideoSourceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance for each test, so each test has its own started activity as
     * the camera context.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun describeCameras() {
        val manager = shadowOf(app.getSystemService(Context.CAMERA_SERVICE) as CameraManager)
        manager.addCamera("0", characteristics(CameraMetadata.LENS_FACING_BACK, Size(640, 480), Size(1920, 1080), Size(960, 540)))
        manager.addCamera("1", characteristics(CameraMetadata.LENS_FACING_FRONT, Size(1280, 960), Size(1920, 1080)))
    }

    @After
    fun release() = PLVCameraVideoSource.release()

    /**
     * Only the facing and the output sizes are set, and every size becomes an output size of the
     * stream configuration map.
     */
    private fun characteristics(facing: Int, vararg sizes: Size) = ShadowCameraCharacteristics.newCameraCharacteristics().also {
        val map = StreamConfigurationMapBuilder.newBuilder().apply { sizes.forEach { size -> addOutputSize(size) } }.build()
        shadowOf(it).set(CameraCharacteristics.LENS_FACING, facing)
        shadowOf(it).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map)
    }

    /**
     * getDeclaredField sees only the fields declared on the singleton's own class, not inherited
     * ones.
     */
    private fun field(name: String) = IPLVCamera.getInstance().let { camera ->
        camera.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(camera)
    }

    /** Runs the camera thread's pending callbacks, then reads the camera's state. */
    private fun state(): CameraState? {
        (field("handlerThread") as HandlerThread?)?.looper?.let { shadowOf(it).idle() }
        // Null once the camera has been released.
        return field("cameraState") as CameraState?
    }

    /**
     * Requests 1280x720; open = false leaves the opening to a later resume().
     */
    private fun config(facing: CameraFacing = CameraFacing.BACK, open: Boolean = true) =
        CameraConfig.Builder().setContext(activity).setFacing(facing).setSize(1280, 720).setRequestOpen(open).build()

    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

    @Test
    fun previewsTheBackCameraInATextureView() {
        grant()
        // Robolectric draws no hardware layer, so the view gets its SurfaceTexture here as a device's first draw would
        val view = TextureView(activity).apply { setSurfaceTexture(SurfaceTexture(0)) }
        PLVCameraVideoSource.setup(config())
        PLVCameraVideoSource.setPreviewView(view)
        val state = state()!!
        assertEquals("0" to true, state.cameraId to state.cameraOpening)
        // Of camera 0's sizes, 960x540 and 1920x1080 share the 16:9 shape of 1280x720, and 960x540
        // is the nearer.
        assertEquals(960 to 540, state.cameraWidth to state.cameraHeight)
        assertNotNull(field("captureSession"))
    }

    @Test
    fun picksTheNearestSameAspectSizeElseTheNearestHeight() {
        val sizes = listOf(PLVCameraHelper.Size(640, 480), PLVCameraHelper.Size(1920, 1080), PLVCameraHelper.Size(960, 540))
        // Same-aspect 960x540 is 180 in height from 720 and 1920x1080 is 360, so 960x540 wins.
        assertEquals(PLVCameraHelper.Size(960, 540), PLVCameraHelper.findBestSize(PLVCameraHelper.Size(1280, 720), sizes))
        // 3840x2160 is 16:9 too, and 1920x1080 is the nearest size of that shape.
        assertEquals(PLVCameraHelper.Size(1920, 1080), PLVCameraHelper.findBestSize(PLVCameraHelper.Size(3840, 2160), sizes))
        // No size is square, so the nearest height decides: 480 is 20 off and 540 is 40 off.
        assertEquals(PLVCameraHelper.Size(640, 480), PLVCameraHelper.findBestSize(PLVCameraHelper.Size(500, 500), sizes))
    }

    @Test
    fun switchingFacingSelectsThatCameraAndItsSize() {
        grant()
        PLVCameraVideoSource.setup(config())
        PLVCameraVideoSource.setFacing(CameraFacing.FRONT)
        var state = state()!!
        // Camera 1's only 16:9 size is 1920x1080, so it is chosen over 1280x960 even though 960 is
        // nearer to 720 in height.
        assertEquals(Triple("1", 1920, 1080), Triple(state.cameraId, state.cameraWidth, state.cameraHeight))
        PLVCameraVideoSource.setResolution(640, 480)
        state = state()!!
        // 640x480 is 4:3, and camera 1's only 4:3 size is 1280x960.
        assertEquals(1280 to 960, state.cameraWidth to state.cameraHeight)
    }

    @Test
    fun failsClearlyWithoutCameraPermission() {
        val error = assertThrows(SecurityException::class.java) { PLVCameraVideoSource.setup(config()) }
        assertEquals("Camera permission is not granted", error.message)
        // A state object exists even after the refused setup, and it is marked not opening.
        assertFalse(state()!!.cameraOpening)
    }

    @Test
    fun pauseClosesResumeReopensAndReleaseEndsTheThread() {
        grant()
        val surface = Surface(SurfaceTexture(0))
        // Robolectric's SurfaceView holder has no surface; this one has a valid one, as a shown SurfaceView does
        val view = object : SurfaceView(activity) {
            // Every holder call goes to the shadow's fake holder except getSurface.
            val surfaceHolder = object : SurfaceHolder by shadowOf(this).fakeSurfaceHolder {
                override fun getSurface() = surface
            }
            override fun getHolder() = surfaceHolder
        }
        // Set up without opening, so the camera opens through the resume below.
        PLVCameraVideoSource.setup(config(open = false))
        PLVCameraVideoSource.resume()
        PLVCameraVideoSource.setPreviewView(view)
        assertTrue(state()!!.cameraOpening)
        assertNotNull(field("captureSession"))
        PLVCameraVideoSource.pause()
        assertFalse(state()!!.cameraOpening)
        // Pause drops the device as well as clearing the opening flag.
        assertNull(field("cameraDevice"))
        PLVCameraVideoSource.resume()
        assertTrue(state()!!.cameraOpening)
        // Taken before release so the thread can still be joined afterwards.
        val thread = field("handlerThread") as HandlerThread
        PLVCameraVideoSource.release()
        thread.join(2000)
        assertFalse(thread.isAlive)
        assertNull(state())
        // After release, further calls are expected to throw rather than be ignored.
        assertThrows(IllegalArgumentException::class.java) { PLVCameraVideoSource.pause() }
    }

    @Test
    fun aDeviceArrivingAfterPauseIsClosedAndALostOneOpensAgain() {
        grant()
        PLVCameraVideoSource.setup(config(open = false))
        // the camera thread is busy, so the device opened on resume arrives after the pause
        val busy = CountDownLatch(1)
        (field("handler") as Handler).post { busy.await() }
        // Both calls queue behind the blocked task, and countDown lets them run. The device opened
        // for resume therefore arrives when the source is already paused, and it is expected to be
        // closed.
        PLVCameraVideoSource.resume()
        PLVCameraVideoSource.pause()
        busy.countDown()
        assertFalse(state()!!.cameraOpening)
        assertNull(field("cameraDevice"))

        PLVCameraVideoSource.resume()
        assertTrue(state()!!.cameraOpening)
        assertNotNull(field("cameraDevice"))
        // the device is lost; the next resume opens it again
        shadowOf(app.getSystemService(Context.CAMERA_SERVICE) as CameraManager).triggerDisconnect()
        state()
        assertNull(field("cameraDevice"))
        PLVCameraVideoSource.resume()
        assertTrue(state()!!.cameraOpening)
        assertNotNull(field("cameraDevice"))
    }
}
