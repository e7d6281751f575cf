/*
 * Plays a resource given as a URI: it wraps the URI and its request headers in a URI data source
 * and hands that to the inherited play.
 */
package net.torlevo.android.player.business.scene.uri.player

import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVUriMediaResource
import net.torlevo.android.player.business.scene.common.player.PLVBusinessMediaPlayer
import net.torlevo.android.player.core.api.vo.PLVUriMediaDataSource

/**
 * 播放 [PLVUriMediaResource] 的业务播放器
 */
class PLVUriMediaPlayer : PLVBusinessMediaPlayer() {

    override fun accept(mediaResource: PLVMediaResource) = mediaResource is PLVUriMediaResource

    override fun setMediaResource(mediaResource: PLVMediaResource) {
        // A resource that accept rejected throws ClassCastException here, so callers check accept
        // first.
        mediaResource as PLVUriMediaResource
        play(PLVUriMediaDataSource(mediaResource.uri, mediaResource.headers))
    }
}
