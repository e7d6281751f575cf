/*
 * Declares the auxiliary player's event as read-only State and supplies the writable
 * implementation, which uses a MutableEvent so that every show is delivered even when it equals
 * the previous one.
 */
package net.torlevo.android.player.business.scene.auxiliary.listener

import net.torlevo.android.common.libs.lang.state.MutableEvent
import net.torlevo.android.common.libs.lang.state.MutableSource
import net.torlevo.android.common.libs.lang.state.State
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAuxiliaryMediaDataSource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage

/**
 * 伴音播放器的事件
 */
interface IPLVAuxiliaryMediaPlayerListenerRegistry {
    /** 开始展示一个广告或片头片尾 */
    val onShowAdvertEvent: State<PLVAuxiliaryOnShowAdvertEvent>
}

/**
 * @param stage 所在的播放阶段
 * @param dataSource 展示的内容
 */
data class PLVAuxiliaryOnShowAdvertEvent(
    val stage: PLVMediaPlayStage,
    val dataSource: PLVAuxiliaryMediaDataSource,
)

open class PLVAuxiliaryMediaPlayerListenerRegistry : IPLVAuxiliaryMediaPlayerListenerRegistry {
    override val onShowAdvertEvent: MutableEvent<PLVAuxiliaryOnShowAdvertEvent> = MutableEvent()

    /** 移除所有观察者 */
    open fun destroy() {
        // Sweeps every MutableSource field by reflection, so events added in subclasses are
        // released too.
        MutableSource.disposeAllSource(this)
    }
}
