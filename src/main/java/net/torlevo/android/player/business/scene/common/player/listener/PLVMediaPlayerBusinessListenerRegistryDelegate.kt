/*
 * Gives UI code one stable registry to observe while the registry it mirrors can be swapped.
 * Setting the value returned by getDelegate makes followRegistry relay each field of the new
 * target into the inherited fields. Destroy clears the target before disposing observers.
 */
package net.torlevo.android.player.business.scene.common.player.listener

import net.torlevo.android.common.libs.lang.state.MutableSource
import net.torlevo.android.player.core.api.listener.followRegistry
import net.torlevo.android.player.sdk.foundation.lang.MutableValue

/**
 * 一个不变的业务注册表，跟随 [getDelegate] 当前指向的注册表；指向变更时改为跟随新的注册表
 */
class PLVMediaPlayerBusinessListenerRegistryDelegate : PLVMediaPlayerBusinessListenerRegistry() {

    private val delegate = MutableValue<IPLVMediaPlayerBusinessListenerRegistry?>()

    init {
        // The list holds one relay per field. The error event is forwarded by re-emitting each
        // value it carries.
        followRegistry(delegate) { registry ->
            listOf(
                registry.supportMediaBitRates.relayTo(supportMediaBitRates),
                registry.currentMediaBitRate.relayTo(currentMediaBitRate),
                registry.supportMediaRoutes.relayTo(supportMediaRoutes),
                registry.currentMediaRoute.relayTo(currentMediaRoute),
                registry.currentMediaOutputMode.relayTo(currentMediaOutputMode),
                registry.currentMediaPlayStage.relayTo(currentMediaPlayStage),
                registry.supportSubtitles.relayTo(supportSubtitles),
                registry.currentSubtitleTexts.relayTo(currentSubtitleTexts),
                registry.businessErrorEvent.observe { businessErrorEvent.value = it },
            )
        }
    }

    fun getDelegate(): MutableValue<IPLVMediaPlayerBusinessListenerRegistry?> = delegate

    /** 移除外部的观察者，仍跟随当前指向的注册表 */
    fun resetListeners() {
        MutableSource.disposeAllSource(this)
    }

    override fun destroy() {
        // Clearing the target first stops the relays before the inherited destroy drops the
        // observers.
        delegate.set(null)
        super.destroy()
    }
}
