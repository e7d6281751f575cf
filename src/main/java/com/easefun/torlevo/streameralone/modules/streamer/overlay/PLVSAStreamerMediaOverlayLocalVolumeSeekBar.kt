/*
 * Binds a seek bar to a media player's volume. On attach, the player's volume is mirrored into
 * progress, and each progress change is written back through setVolume. Both directions use the
 * state from LocalViewState, and the watchStates subscription is disposed on detach.
 */
package com.easefun.torlevo.streameralone.modules.streamer.overlay

import android.content.Context
import android.support.v7.widget.AppCompatSeekBar
import android.util.AttributeSet
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener

import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer
import net.torlevo.android.player.sdk.foundation.lang.watchStates

class PLVSAStreamerMediaOverlayLocalVolumeSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatSeekBar(context, attrs, defStyle), OnSeekBarChangeListener {

    init {
        setOnSeekBarChangeListener(this)
        // Progress spans 0 to 100 and is passed to setVolume unchanged, so the volume uses the
        // same scale.
        max = 100
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (isInEditMode) {
            return
        }

        val viewState: MediaOverlayAudioSettingViewState = LocalViewState.on(this).current()!!
        val mediaPlayer: IPLVMediaPlayer = viewState.mediaPlayer
        watchStates {
            // Setting progress here can also fire onProgressChanged with fromUser false, which
            // sends the reported volume back to the player.
            progress = mediaPlayer.stateListenerRegistry.volume.value ?: 0
        }.disposeOnDetached(this)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Unlike onAttachedToWindow, this tolerates a missing state and then does nothing.
        val viewState: MediaOverlayAudioSettingViewState? = LocalViewState.on(this@PLVSAStreamerMediaOverlayLocalVolumeSeekBar).current()
        viewState?.mediaPlayer?.setVolume(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
}
