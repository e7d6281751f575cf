package net.torlevo.android.media.cast.model

import net.torlevo.android.media.cast.model.listener.PLVMediaCastListenerRegistry

/**
 * 仓库层
 */
class PLVMediaCastRepo internal constructor(
    val listenerRegistry: PLVMediaCastListenerRegistry
)
