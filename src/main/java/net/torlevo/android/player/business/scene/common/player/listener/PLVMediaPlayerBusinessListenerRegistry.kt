/*
 * Holds a player's business-level observable state: the offered and chosen bitrates and routes,
 * the output mode, the play stage, the subtitle tracks with their current texts, and a one-shot
 * error event. A player writes these fields and UI code observes them. The delegate subclass fills
 * the same fields by relaying them from another registry.
 */
package net.torlevo.android.player.business.scene.common.player.listener

import net.torlevo.android.common.libs.lang.state.MutableEvent
import net.torlevo.android.common.libs.lang.state.MutableSource
import net.torlevo.android.common.libs.lang.state.MutableState
import net.torlevo.android.common.libs.lang.state.mutableStateOf
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle

open class PLVMediaPlayerBusinessListenerRegistry : IPLVMediaPlayerBusinessListenerRegistry {
    /**
     * The list fields start empty. The current bitrate, route and stage are created without an
     * initial value until a player sets one. The output mode starts as audio and video.
     */
    override val supportMediaBitRates: MutableState<List<PLVMediaBitRate>> = mutableStateOf(emptyList())
    override val currentMediaBitRate: MutableState<PLVMediaBitRate> = mutableStateOf()
    override val supportMediaRoutes: MutableState<List<PLVMediaRoute>> = mutableStateOf(emptyList())
    override val currentMediaRoute: MutableState<PLVMediaRoute> = mutableStateOf()
    override val currentMediaOutputMode: MutableState<PLVMediaOutputMode> = mutableStateOf(PLVMediaOutputMode.AUDIO_VIDEO)
    override val currentMediaPlayStage: MutableState<PLVMediaPlayStage> = mutableStateOf()
    override val supportSubtitles: MutableState<List<PLVMediaSubtitle>> = mutableStateOf(emptyList())
    override val currentSubtitleTexts: MutableState<Map<PLVMediaSubtitle, String>> = mutableStateOf(emptyMap())
    override val businessErrorEvent: MutableEvent<String> = MutableEvent()

    /** 移除所有观察者 */
    open fun destroy() {
        // Keyed on this instance, so the observers of every field declared here are dropped
        // together.
        MutableSource.disposeAllSource(this)
    }
}
