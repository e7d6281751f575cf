package net.torlevo.android.player.business.scene.common.player.listener

import net.torlevo.android.common.libs.lang.state.MutableObserver
import net.torlevo.android.common.libs.lang.state.MutableSource
import net.torlevo.android.player.sdk.foundation.lang.MutableValue

/**
 * 一个不变的业务注册表，跟随 [getDelegate] 当前指向的注册表；指向变更时改为跟随新的注册表
 */
class PLVMediaPlayerBusinessListenerRegistryDelegate : PLVMediaPlayerBusinessListenerRegistry() {

    private val delegate = MutableValue<IPLVMediaPlayerBusinessListenerRegistry?>()
    private val relays = mutableListOf<MutableObserver<*>>()

    init {
        delegate.onMutate { registry ->
            relays.forEach { it.dispose() }
            relays.clear()
            registry ?: return@onMutate
            relays += registry.supportMediaBitRates.relayTo(supportMediaBitRates)
            relays += registry.currentMediaBitRate.relayTo(currentMediaBitRate)
            relays += registry.supportMediaRoutes.relayTo(supportMediaRoutes)
            relays += registry.currentMediaRoute.relayTo(currentMediaRoute)
            relays += registry.currentMediaOutputMode.relayTo(currentMediaOutputMode)
            relays += registry.currentMediaPlayStage.relayTo(currentMediaPlayStage)
            relays += registry.supportSubtitles.relayTo(supportSubtitles)
            relays += registry.currentSubtitleTexts.relayTo(currentSubtitleTexts)
            relays += registry.businessErrorEvent.observe { businessErrorEvent.value = it }
        }
    }

    fun getDelegate(): MutableValue<IPLVMediaPlayerBusinessListenerRegistry?> = delegate

    /** 移除外部的观察者，仍跟随当前指向的注册表 */
    fun resetListeners() {
        MutableSource.disposeAllSource(this)
    }

    override fun destroy() {
        delegate.set(null)
        super.destroy()
    }
}
