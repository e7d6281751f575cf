package net.torlevo.android.player.business.scene.auxiliary.player

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/**
 * 伴音（广告、片头片尾）播放器，可绑定到媒体播放器上
 */
interface IPLVAuxiliaryMediaPlayer : IPLVMediaPlayerCore
