/*
 * Read-only view of the business player's state: supported bit rates, routes and subtitles, each
 * with its current choice, plus output mode, play stage and an error event.
 */
package net.torlevo.android.player.business.scene.common.player.listener

import net.torlevo.android.common.libs.lang.state.State
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle

/**
 * 业务层的状态与事件
 */
interface IPLVMediaPlayerBusinessListenerRegistry {
    val supportMediaBitRates: State<List<PLVMediaBitRate>>
    val currentMediaBitRate: State<PLVMediaBitRate>
    val supportMediaRoutes: State<List<PLVMediaRoute>>
    val currentMediaRoute: State<PLVMediaRoute>
    /**
     * The output mode is either audio with video or audio only.
     */
    val currentMediaOutputMode: State<PLVMediaOutputMode>
    /** 当前的播放阶段（广告、片头片尾展示在绑定的伴音播放器上） */
    val currentMediaPlayStage: State<PLVMediaPlayStage>
    /** 视频的字幕轨道 */
    val supportSubtitles: State<List<PLVMediaSubtitle>>
    /** 显示的各字幕轨道在播放位置的字幕文本，两条字幕之间的轨道不在其中 */
    val currentSubtitleTexts: State<Map<PLVMediaSubtitle, String>>
    /** 业务错误的提示文字，观察者只收到观察之后发生的错误 */
    val businessErrorEvent: State<String>
}
