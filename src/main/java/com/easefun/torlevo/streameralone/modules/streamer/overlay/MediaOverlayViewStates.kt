package com.easefun.torlevo.streameralone.modules.streamer.overlay

import net.torlevo.android.common.libs.lang.state.State
import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer

/**
 * The media overlay's settings: [duration] of the overlaid media, in milliseconds.
 */
class MediaOverlaySettingViewState(val duration: State<Long>)

/**
 * The media overlay's audio settings: the player whose volume they set.
 */
class MediaOverlayAudioSettingViewState(val mediaPlayer: IPLVMediaPlayer)
