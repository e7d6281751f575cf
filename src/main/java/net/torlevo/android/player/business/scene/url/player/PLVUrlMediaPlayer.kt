/*
 * Plays a resource given as a URL: it wraps the URL and its request headers in a URL data source
 * and hands that to the inherited play.
 */
package net.torlevo.android.player.business.scene.url.player

import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVUrlMediaResource
import net.torlevo.android.player.business.scene.common.player.PLVBusinessMediaPlayer
import net.torlevo.android.player.core.api.vo.PLVUrlMediaDataSource

/**
 * 播放 [PLVUrlMediaResource] 的业务播放器
 */
class PLVUrlMediaPlayer : PLVBusinessMediaPlayer() {

    override fun accept(mediaResource: PLVMediaResource) = mediaResource is PLVUrlMediaResource

    override fun setMediaResource(mediaResource: PLVMediaResource) {
        // A resource that accept rejected throws ClassCastException here, so callers check accept
        // first.
        mediaResource as PLVUrlMediaResource
        play(PLVUrlMediaDataSource(mediaResource.url, mediaResource.headers))
    }
}
