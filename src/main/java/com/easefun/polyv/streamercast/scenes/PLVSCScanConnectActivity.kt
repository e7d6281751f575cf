/*
 * Runs the stream-cast screen. It sets up the camera preview, keeps orientation, bitrate and
 * resolution in shared state, and hands that state and the camera actions to child layouts through
 * a mediator. The mediator's stage decides which layout sits in the stage container and which
 * controls show. Camera work follows the lifecycle: setup in onCreate, resume only once camera
 * permission is granted, pause in onPause and release in onDestroy.
 */
package com.easefun.polyv.streamercast.scenes

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.easefun.polyv.streamercast.R
import com.easefun.polyv.streamercast.common.PLVSCLayoutMediator
import com.easefun.polyv.streamercast.common.PLVSCStreamCastStage
import com.easefun.polyv.streamercast.common.localLayoutMediator
import com.easefun.polyv.streamercast.layouts.countdown.PLVSCCountDownLayout
import com.easefun.polyv.streamercast.layouts.startup.PLVSCStartupLayout
import com.easefun.polyv.streamercast.modules.settings.PLVSCResolutionSettingPopupMenu
import com.easefun.polyv.streamercast.sdk.vo.PLVStreamerCastBitrateProfile
import com.easefun.polyv.streamercast.sdk.vo.PLVStreamerCastResolution
import net.torlevo.android.common.libs.lang.state.mutableStateOf
import net.torlevo.android.common.libs.lang.state.watchStates
import net.torlevo.media.source.video.camera.PLVCameraVideoSource
import net.torlevo.media.source.video.camera.vo.CameraConfig
import net.torlevo.media.source.video.camera.vo.CameraFacing

/**
 * The stream-cast scene: the camera preview under the stage's layout, which goes START_UP →
 * COUNT_DOWN → CASTING. Its layouts and popup menus reach it through [localLayoutMediator],
 * provided on the activity's content view.
 */
class PLVSCScanConnectActivity : AppCompatActivity() {

    /**
     * These three state objects are handed to the mediator below as references, so layouts and
     * this activity read and write the same state.
     */
    private val isPortrait = mutableStateOf(true)
    private val bitrate = mutableStateOf(PLVStreamerCastBitrateProfile.PRESET_3)
    private val videoResolution = mutableStateOf(PLVStreamerCastResolution.SUPER_HIGH)
    private val mediator = PLVSCLayoutMediator(isPortrait, bitrate, videoResolution)

    /**
     * Tracks the camera's current facing, starting from the library default, so the switch action
     * knows which way to flip.
     */
    private var cameraFacing = CameraConfig.defaultFacing

    /**
     * Lazy, so each layout is built on first use after setContentView, and the same instance is
     * added again every time its stage returns.
     */
    private val startupLayout by lazy { PLVSCStartupLayout(this) }
    private val countDownLayout by lazy { PLVSCCountDownLayout(this) }
    private val resolutionPopupMenu by lazy { PLVSCResolutionSettingPopupMenu(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.plvsc_scan_connect_activity)
        // Provided before the stage watcher adds any layout, so a layout can find the mediator
        // from its own place in the tree.
        localLayoutMediator.on(findViewById(android.R.id.content)).provide(mediator)
        // Any orientation other than landscape counts as portrait, including an undefined one.
        isPortrait.value = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

        // Never null here, because the state starts at SUPER_HIGH; the preview begins at that
        // size.
        val resolution = videoResolution.value!!
        PLVCameraVideoSource.setup(
            CameraConfig.Builder().setContext(this).setFacing(cameraFacing)
                .setSize(resolution.width, resolution.height)
                .setRenderView(findViewById<TextureView>(R.id.plvsc_camera_preview))
                .build()
        )
        // Flips FRONT to BACK and any other facing to FRONT, then applies the new facing to the
        // running source.
        mediator.switchCameraFacing = {
            cameraFacing = if (cameraFacing == CameraFacing.FRONT) CameraFacing.BACK else CameraFacing.FRONT
            PLVCameraVideoSource.setFacing(cameraFacing)
        }
        // Stores the choice before resizing the camera, so the resolution label reads the new
        // value.
        mediator.setVideoResolution = {
            videoResolution.value = it
            PLVCameraVideoSource.setResolution(it.width, it.height)
        }
        // Bitrate is only stored; nothing here passes it to the camera.
        mediator.setBitrate = { bitrate.value = it }

        val stageContainer = findViewById<FrameLayout>(R.id.plvsc_stage_container)
        val settingsLayout = findViewById<View>(R.id.plvsc_settings_layout)
        val castingTv = findViewById<View>(R.id.plvsc_casting_tv)
        val resolutionTv = findViewById<TextView>(R.id.plvsc_resolution_tv)
        resolutionTv.setOnClickListener { resolutionPopupMenu.show() }
        // Sets the label from the string resource of the current resolution.
        watchStates {
            resolutionTv.setText(videoResolution.value!!.nameRes)
        }
        watchStates {
            val stage = mediator.onStageChange.value
            // Empties the container first, because a View can have only one parent and adding a
            // layout that is still attached would throw.
            stageContainer.removeAllViews()
            when (stage) {
                PLVSCStreamCastStage.START_UP -> stageContainer.addView(startupLayout)
                // CASTING adds no layout, so the container stays empty and only the casting label
                // shows.
                PLVSCStreamCastStage.COUNT_DOWN -> stageContainer.addView(countDownLayout)
                else -> {}
            }
            // Settings show only at START_UP and the casting label only at CASTING, so COUNT_DOWN
            // hides both.
            settingsLayout.visibility = if (stage == PLVSCStreamCastStage.START_UP) View.VISIBLE else View.GONE
            castingTv.visibility = if (stage == PLVSCStreamCastStage.CASTING) View.VISIBLE else View.GONE
        }

        // Camera setup above runs even without permission; the source is resumed only once
        // permission is held.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes only with permission, so on a first launch the camera waits for the permission
        // result below.
        if (hasCameraPermission()) PLVCameraVideoSource.resume()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Checks the permission again instead of reading grantResults, so the request code and the
        // arrays are not used.
        if (hasCameraPermission()) PLVCameraVideoSource.resume()
    }

    override fun onPause() {
        PLVCameraVideoSource.pause()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the camera source set up in onCreate.
        PLVCameraVideoSource.release()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Keeps isPortrait in step when the activity handles a rotation itself instead of being
        // recreated.
        isPortrait.value = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
    }

    override fun onBackPressed() {
        // The mediator's handlers get the first chance; the default back action runs only when
        // none of them consumes the press.
        if (!mediator.onBackPressHandlers.onBackPressed()) super.onBackPressed()
    }

    private fun hasCameraPermission() =
        ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    companion object {
        /**
         * Launches the scene with no extras, so every setting starts from the defaults above.
         */
        fun start(activity: FragmentActivity) {
            activity.startActivity(Intent(activity, PLVSCScanConnectActivity::class.java))
        }
    }
}
