/*
 * Shows a media overlay's duration as formatted time text, reading the duration from the view
 * state that LocalViewState supplies once the view is attached. The update runs inside
 * watchStates, whose subscription is disposed when the view detaches.
 */
package com.easefun.torlevo.streameralone.modules.streamer.overlay

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

import com.pelrinex.foundationsdk.utils.PLVTimeUtils

import net.torlevo.android.player.sdk.foundation.lang.watchStates

class PLVSAStreamerMediaOverlayDurationTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (isInEditMode) {
            return
        }

        // The !! throws if LocalViewState has no current state for this view.
        val viewState: MediaOverlaySettingViewState = LocalViewState.on(this).current()!!

        watchStates {
            val duration: Long = viewState.duration.value ?: 0L
            // A null or non-positive duration leaves the previous text in place rather than
            // showing zero time.
            if (duration > 0) {
                text = PLVTimeUtils.generateTime(duration)
            }
        }.disposeOnDetached(this)
    }
}
