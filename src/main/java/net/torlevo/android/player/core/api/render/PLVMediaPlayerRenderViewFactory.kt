/*
 * Each call builds a new view bound to the given Context. The when covers every constant, so
 * adding a render type forces a new branch here.
 */
package net.torlevo.android.player.core.api.render

import android.content.Context

object PLVMediaPlayerRenderViewFactory {

    /** RENDER_TYPE_NONE 时返回 null */
    @JvmStatic
    fun create(context: Context, type: PLVMediaPlayerRenderType): IPLVMediaPlayerRenderView? = when (type) {
        PLVMediaPlayerRenderType.RENDER_TYPE_NONE -> null
        PLVMediaPlayerRenderType.RENDER_TYPE_SURFACE_VIEW -> PLVMediaPlayerSurfaceRenderView(context)
        PLVMediaPlayerRenderType.RENDER_TYPE_TEXTURE_VIEW -> PLVMediaPlayerTextureRenderView(context)
    }
}
