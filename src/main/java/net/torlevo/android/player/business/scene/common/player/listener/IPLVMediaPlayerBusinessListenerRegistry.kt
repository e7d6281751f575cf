package net.torlevo.android.player.business.scene.common.player.listener

import net.torlevo.android.common.libs.lang.state.State
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute

/**
 * 业务层的状态与事件
 */
interface IPLVMediaPlayerBusinessListenerRegistry {
    val supportMediaBitRates: State<List<PLVMediaBitRate>>
    val currentMediaBitRate: State<PLVMediaBitRate>
    val supportMediaRoutes: State<List<PLVMediaRoute>>
    val currentMediaRoute: State<PLVMediaRoute>
    val currentMediaOutputMode: State<PLVMediaOutputMode>
    /** 业务错误的提示文字，观察者只收到观察之后发生的错误 */
    val businessErrorEvent: State<String>
}
