package net.torlevo.android.player.business.scene.auxiliary.player

import android.widget.ImageView
import net.torlevo.android.player.business.scene.auxiliary.listener.IPLVAuxiliaryMediaPlayerListenerRegistry
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/**
 * 伴音（广告、片头片尾）播放器，可绑定到媒体播放器上
 */
interface IPLVAuxiliaryMediaPlayer : IPLVMediaPlayerCore {

    /** 伴音播放器的事件 */
    val auxiliaryListenerRegistry: IPLVAuxiliaryMediaPlayerListenerRegistry

    /** 绑定的媒体播放器通过它交给伴音播放器要展示的内容 */
    val bindingHandler: IPLVAuxiliaryMediaPlayerBindingHandler

    /** 跳过正在展示的内容（内容允许跳过时） */
    fun skip()

    /** 展示图片广告的view */
    fun setRenderImageView(renderImageView: ImageView)
}
