/*
 * A FrameLayout that acts as a player by delegating IPLVMediaPlayer calls to the wrapped
 * PLVMediaPlayer, and that builds its own render surface during construction. The render type is
 * read from XML attributes, mapped to PLVMediaPlayerRenderType, created by the factory and handed
 * to the player, and any resulting view is added to fill the layout.
 */
package net.torlevo.android.player.sdk

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer
import net.torlevo.android.player.core.api.render.PLVMediaPlayerRenderType
import net.torlevo.android.player.core.api.render.PLVMediaPlayerRenderViewFactory
import net.torlevo.android.player.sdk.foundation.annos.PublishDocuments

/**
 * Description：视频播放器View
 *
 */
@PublishDocuments
class PLVVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val mediaPlayer: PLVMediaPlayer = PLVMediaPlayer()
) : FrameLayout(context, attrs, defStyleAttr), IPLVMediaPlayer by mediaPlayer {

    companion object {
        /**
         * 不使用RenderView
         */
        private const val RENDER_TYPE_NONE = 0

        /**
         * 使用SurfaceView
         */
        private const val RENDER_TYPE_SURFACE_VIEW = 1

        /**
         * 使用TextureView
         */
        private const val RENDER_TYPE_TEXTURE_VIEW = 2
    }

    init {
        // Constructor properties are assigned before init runs, so mediaPlayer is ready when the
        // render view is given to it.
        addRenderView(attrs = attrs)
    }

    /**
     * 将RenderView添加到当前View中
     *
     * @param attrs 属性集
     */
    private fun addRenderView(attrs: AttributeSet?) {
        val renderType = parseRenderType(attrs)
        // Any value outside 0 to 2, for example 5, falls back to a TextureView.
        val playerRenderType = when (renderType) {
            RENDER_TYPE_NONE -> PLVMediaPlayerRenderType.RENDER_TYPE_NONE
            RENDER_TYPE_SURFACE_VIEW -> PLVMediaPlayerRenderType.RENDER_TYPE_SURFACE_VIEW
            RENDER_TYPE_TEXTURE_VIEW -> PLVMediaPlayerRenderType.RENDER_TYPE_TEXTURE_VIEW
            else -> PLVMediaPlayerRenderType.RENDER_TYPE_TEXTURE_VIEW
        }

        val renderView = PLVMediaPlayerRenderViewFactory.create(context, playerRenderType)
        // The factory result goes to the player before the null check, so the player receives it
        // even when it is null.
        mediaPlayer.setRenderView(renderView)

        val renderContentView = renderView?.asView()
        // With no view, nothing is added and the layout stays empty.
        if (renderContentView != null) {
            val coreRenderViewParams =
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            coreRenderViewParams.gravity = Gravity.CENTER
            addView(renderContentView, coreRenderViewParams)
        }
    }

    /**
     * 解析RenderType
     *
     * @param attrs 属性集
     * @return RenderType
     */
    private fun parseRenderType(attrs: AttributeSet?) =
        if (attrs == null) {
            // A view created in code, without attributes, defaults to a TextureView.
            RENDER_TYPE_TEXTURE_VIEW
        } else {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.PLVVideoView)
            // An attribute absent from the XML also yields the TextureView default.
            val renderType = typedArray.getInt(
                R.styleable.PLVVideoView_plv_video_view_render_type,
                RENDER_TYPE_TEXTURE_VIEW
            )
            // The TypedArray is released as soon as the value is read.
            typedArray.recycle()
            renderType
        }
}
