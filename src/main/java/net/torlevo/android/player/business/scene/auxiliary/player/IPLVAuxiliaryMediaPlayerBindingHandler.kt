package net.torlevo.android.player.business.scene.auxiliary.player

import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent

/**
 * 绑定的媒体播放器与伴音播放器之间的约定
 */
interface IPLVAuxiliaryMediaPlayerBindingHandler {

    /**
     * 展示一个阶段的内容（数据源为 PLVAuxiliaryMediaDataSource），展示时间到、播放完成或被跳过后调用 [onFinish]
     */
    fun show(content: PLVMediaPlayTargetContent, onFinish: () -> Unit)

    /** 停止展示，不再调用 onFinish */
    fun stop()
}
