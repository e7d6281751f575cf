/*
 * Portrait startup controls, wired the same way as the landscape ones over the portrait layout
 * resource. Back defers to the activity, start-cast moves the mediator's stage to the countdown,
 * and the camera icon calls the mediator's switchCameraFacing.
 */
package com.easefun.polyv.streamercast.layouts.startup

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.easefun.polyv.livecommon.ui.widget.PLVRoundRectGradientTextView
import com.easefun.polyv.streamercast.R
import com.easefun.polyv.streamercast.common.PLVSCLayoutMediator
import com.easefun.polyv.streamercast.common.PLVSCStreamCastStage
import com.easefun.polyv.streamercast.common.localLayoutMediator

internal class StartupLayoutPort(
    context: Context,
) : FrameLayout(context) {

    /**
     * The lazy views below depend on this inflation, so this block must stay ahead of the init
     * block that reads them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.plvsc_startup_layout_port, this)
    }

    private val startupBackIv by lazy {
        findViewById<ImageView>(R.id.plvsc_startup_back_iv)
    }

    private val startupSwitchCameraIv by lazy {
        findViewById<ImageView>(R.id.plvsc_startup_switch_camera_iv)
    }

    private val startupStartCastTv by lazy {
        findViewById<PLVRoundRectGradientTextView>(R.id.plvsc_startup_start_cast_tv)
    }

    init {
        // A tap throws a ClassCastException if the view was built with a non-Activity context.
        startupBackIv.setOnClickListener {
            (context as Activity).onBackPressed()
        }
        // The stage is set only if a mediator is found; otherwise the tap is ignored.
        startupStartCastTv.setOnClickListener {
            localLayoutMediator.on(this@StartupLayoutPort).current()?.onStageChange?.value = PLVSCStreamCastStage.COUNT_DOWN
        }
        startupSwitchCameraIv.setOnClickListener {
            localLayoutMediator.on(this@StartupLayoutPort).current()?.switchCameraFacing?.invoke()
        }
    }

}
