package net.torlevo.android.player.business.scene.common.player.listener

import net.torlevo.android.common.libs.lang.state.MutableSource

open class PLVMediaPlayerBusinessListenerRegistry : IPLVMediaPlayerBusinessListenerRegistry {

    /** 移除所有观察者 */
    open fun destroy() {
        MutableSource.disposeAllSource(this)
    }
}
