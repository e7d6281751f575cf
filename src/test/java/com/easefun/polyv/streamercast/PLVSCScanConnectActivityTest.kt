/*
 * Robolectric tests for the scan-connect streaming scene, covering its startup preview, the
 * countdown into casting, and the bitrate and resolution menus. describeStreamCastCameras must run
 * before the activity is built, so the two cameras exist when setup() takes the activity through
 * its start callbacks. streamCastCameraState reads the shared camera singleton's private fields by
 * reflection, after first draining that camera's own handler thread. The tests drive the UI
 * through click, which drains the main looper after each click so that posted UI work lands before
 * an assertion reads it. The countdown runs on another thread, so that test polls with real sleeps
 * under a deadline.
 */
package com.easefun.polyv.streamercast

import android.Manifest
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.os.HandlerThread
import android.os.Looper
import android.util.Size
import android.view.View
import android.widget.TextView
import com.easefun.polyv.streamercast.scenes.PLVSCScanConnectActivity
import net.torlevo.media.source.video.camera.impl.IPLVCamera
import net.torlevo.media.source.video.camera.vo.CameraState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

/** Describes a back camera "0" and a front one "1" to Robolectric, each with three preview sizes, and grants CAMERA. */
fun describeStreamCastCameras() {
    // Cameras and the permission are registered on the application's shadow, so they are in place
    // before any activity asks the CameraManager for them.
    val app = RuntimeEnvironment.getApplication()
    val cameras = shadowOf(app.getSystemService(Context.CAMERA_SERVICE) as CameraManager)
    // The list index becomes the camera id, so the back camera is "0" and the front one is "1".
    // The first test relies on exactly this mapping when it expects "1" at startup and "0" after a
    // switch.
    listOf(CameraMetadata.LENS_FACING_BACK, CameraMetadata.LENS_FACING_FRONT).forEachIndexed { id, facing ->
        cameras.addCamera("$id", ShadowCameraCharacteristics.newCameraCharacteristics().also {
            shadowOf(it).set(CameraCharacteristics.LENS_FACING, facing)
            // The three sizes are the ones the tests expect the camera to use: 1920x1080 at
            // startup, and 1280x720 and 960x540 for the high and standard presets. Each of these
            // presets needs its size listed here.
            shadowOf(it).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(Size(1920, 1080)).addOutputSize(Size(1280, 720)).addOutputSize(Size(960, 540)).build())
        })
    }
    // Granting CAMERA on the shadow application makes permission checks pass without any request
    // dialog.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
}

/** The shared camera's state once its thread has run what was posted to it. */
fun streamCastCameraState(): CameraState {
    val camera = IPLVCamera.getInstance()
    // Reads a private field by its exact name, so renaming handlerThread or cameraState in the
    // camera class makes this throw NoSuchFieldException.
    fun field(name: String) = camera.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(camera)
    // Camera work is posted to the camera's own thread, so its looper is run to idle first.
    // Reading cameraState without this step could return the state from before the last switch or
    // resize.
    shadowOf((field("handlerThread") as HandlerThread).looper).idle()
    return field("cameraState") as CameraState
}

@RunWith(RobolectricTestRunner::class)
class PLVSCScanConnectActivityTest {
    /**
     * Assigned in startScene before every test.
     */
    private lateinit var activity: PLVSCScanConnectActivity

    @Before
    fun startScene() {
        describeStreamCastCameras()
        activity = Robolectric.buildActivity(PLVSCScanConnectActivity::class.java).setup().get()
        // Runs the work that setup() posted to the main thread, so the startup views and texts
        // exist before the first assertion.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns performClick's Boolean after the main looper has been drained.
     */
    private fun click(id: Int) = activity.findViewById<View>(id).performClick().also { idle() }

    /**
     * Returns null when the view is no longer in the hierarchy. The countdown loop depends on this
     * by treating null the same as empty text.
     */
    private fun text(id: Int) = activity.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun startupPreviewsTheFrontCameraAndSwitchesIt() {
        assertEquals("Start casting", text(R.id.plvsc_startup_start_cast_tv))
        // At startup the front camera "1" is open at the largest size, 1920x1080.
        assertEquals(listOf("1", 1920, 1080, true), streamCastCameraState().run { listOf(cameraId, cameraWidth, cameraHeight, cameraOpening) })
        click(R.id.plvsc_startup_switch_camera_iv)
        assertEquals("0", streamCastCameraState().cameraId)
    }

    @Test
    fun countsDownThreeTwoOneToCastingAndBackFromTheCountdownReturnsToStartup() {
        click(R.id.plvsc_startup_start_cast_tv)
        // the timer thread posts each count to the main thread
        val first = System.currentTimeMillis() + 3000
        // Polls every 20 ms for up to 3 s, draining the main looper each round so the timer
        // thread's posted counts are applied. The loop stops as soon as a count is shown.
        while (text(R.id.plvsc_count_down_tv).isNullOrEmpty() && System.currentTimeMillis() < first) { Thread.sleep(20); idle() }
        assertEquals("3", text(R.id.plvsc_count_down_tv))
        // Pressing back during the countdown cancels it: the countdown view is removed, the
        // settings layout shows again, and the activity keeps running.
        activity.onBackPressed()
        idle()
        assertNull(activity.findViewById(R.id.plvsc_count_down_tv))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.plvsc_settings_layout).visibility)
        assertFalse(activity.isFinishing)

        // A second start, this time left to run to the end.
        click(R.id.plvsc_startup_start_cast_tv)
        val shown = mutableListOf<String?>()
        val casting = activity.findViewById<View>(R.id.plvsc_casting_tv)
        val end = System.currentTimeMillis() + 6000
        while (casting.visibility != View.VISIBLE && System.currentTimeMillis() < end) {
            // A text is recorded only when it differs from the last one recorded, because many
            // polls see the same count. For example, polls reading "3", "3", "2" record ["3",
            // "2"].
            text(R.id.plvsc_count_down_tv)?.takeIf { it != shown.lastOrNull() }?.let { shown += it }
            Thread.sleep(20)
            idle()
        }
        // Only the first three are compared, because more texts may be recorded before casting
        // becomes visible.
        assertEquals(listOf("3", "2", "1"), shown.take(3))
        assertEquals(View.VISIBLE, casting.visibility)
        // Once casting starts, the startup button is gone from the hierarchy and the settings
        // layout is hidden.
        assertNull(activity.findViewById(R.id.plvsc_startup_start_cast_tv))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.plvsc_settings_layout).visibility)
    }

    @Test
    fun bitrateAndResolutionMenusPickPairedPresets() {
        // The default bitrate is 3400 kbps.
        assertEquals("3400 kbps", text(R.id.plvsc_setting_bitrate_tv))
        // The click lands two levels above the bitrate text, on the row that opens the menu.
        // Changing the layout nesting breaks this line.
        activity.findViewById<View>(R.id.plvsc_setting_bitrate_tv).let { (it.parent.parent as View).performClick() }
        idle()
        // The open menu marks option 3 as selected, matching the current 3400 kbps.
        assertTrue(activity.findViewById<View>(R.id.plvsc_setting_bitrate_option_3).isSelected)
        // Picking an option both updates the bitrate text and closes the menu, which is why its
        // root view is gone.
        click(R.id.plvsc_setting_bitrate_option_1)
        assertEquals("1000 kbps", text(R.id.plvsc_setting_bitrate_tv))
        assertNull(activity.findViewById(R.id.plvsc_setting_bitrate_popup_menu_root))

        click(R.id.plvsc_resolution_tv)
        // The resolution menu opens with the super-high option selected.
        assertTrue(activity.findViewById<View>(R.id.plvsc_setting_resolution_option_super_high).isSelected)
        // a selected option ignores clicks; back closes the menu, not the scene
        click(R.id.plvsc_setting_resolution_option_super_high)
        activity.onBackPressed()
        idle()
        assertNull(activity.findViewById(R.id.plvsc_setting_resolution_popup_menu_root))
        assertFalse(activity.isFinishing)

        // Each resolution option also sets its paired bitrate and camera size: high gives 2200
        // kbps at 1280x720, and standard gives 1000 kbps at 960x540.
        for ((option, expected) in listOf(
            R.id.plvsc_setting_resolution_option_high to listOf("High 720p", "2200 kbps", 1280, 720),
            R.id.plvsc_setting_resolution_option_standard to listOf("Standard 540p", "1000 kbps", 960, 540),
        )) {
            click(R.id.plvsc_resolution_tv)
            click(option)
            // Each call to streamCastCameraState drains the camera looper again, so the width and
            // height are read after the resize has been applied.
            assertEquals(expected, listOf(text(R.id.plvsc_resolution_tv), text(R.id.plvsc_setting_bitrate_tv),
                streamCastCameraState().cameraWidth, streamCastCameraState().cameraHeight))
        }
    }
}
