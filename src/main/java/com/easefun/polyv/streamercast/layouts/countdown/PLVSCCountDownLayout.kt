package com.easefun.polyv.streamercast.layouts.countdown

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.easefun.polyv.livecommon.ui.widget.PLVRoundRectGradientTextView
import com.easefun.polyv.streamercast.R
import com.easefun.polyv.streamercast.common.PLVSCLayoutMediator
import com.easefun.polyv.streamercast.common.PLVSCStreamCastStage
import com.easefun.polyv.streamercast.common.localLayoutMediator
import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import net.torlevo.android.common.libs.lang.ui.OnBackPressHandler

/**
 * Shows a countdown once attached, then moves the stage to CASTING. Back during the countdown
 * returns the stage to START_UP.
 */
internal class PLVSCCountDownLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.plvsc_count_down_layout, this)
    }

    private val countDownTv by lazy { findViewById<PLVRoundRectGradientTextView>(R.id.plvsc_count_down_tv) }

    private var timer: Timer? = null

    private var onBackPressHandler: OnBackPressHandler? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancel any timer left from an earlier attach so two countdowns never run at once.
        timer?.cancel()
        // Ticks once per second; when the count reaches zero, casting starts.
        var maxCount = 4
        timer = fixedRateTimer(
            name = "plvsc-count-down-timer",
            period = 1000L
        ) {
            // Decrement before display. Starting from 4, the view shows 3, 2, 1, then 0, and the
            // first tick fires at once because no initial delay is given. The ticks run on the
            // timer's thread, so the text is set on the main thread.
            maxCount--
            val count = maxCount
            post { countDownTv.text = "$count" }
            if (maxCount <= 0) {
                localLayoutMediator.on(this@PLVSCCountDownLayout).current()?.onStageChange?.value = PLVSCStreamCastStage.CASTING
                timer?.cancel()
            }
        }.also {
            // Drop the previous back handler before registering, so re-attaching leaves only one.
            onBackPressHandler?.unregister()
            onBackPressHandler = localLayoutMediator.on(this).current()?.onBackPressHandlers?.register(1800) {
                // Back stops the countdown before it reaches casting and switches to the start-up
                // stage.
                timer?.cancel()
                localLayoutMediator.on(this@PLVSCCountDownLayout).current()?.onStageChange?.value = PLVSCStreamCastStage.START_UP
                true
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onBackPressHandler?.unregister()
        onBackPressHandler = null
        timer?.cancel()
    }
}
