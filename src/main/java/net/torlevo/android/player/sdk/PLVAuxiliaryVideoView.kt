/*
 * A FrameLayout that plays auxiliary media by forwarding every player call and property to a
 * wrapped PLVAuxiliaryMediaPlayer, while it owns the views that player draws into. At construction
 * it asks the render view factory for a texture-based render view and creates a plain ImageView.
 * It hands both to the player and keeps its own references to them. It then observes the player's
 * show-advert event. Each time that event fires, the layout removes its children, re-adds the
 * render view and the image view so both fill the frame, and shows the image view only when the
 * event's data source is an image.
 */
package net.torlevo.android.player.sdk

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import net.torlevo.android.player.business.scene.auxiliary.listener.IPLVAuxiliaryMediaPlayerListenerRegistry
import net.torlevo.android.player.business.scene.auxiliary.player.IPLVAuxiliaryMediaPlayer
import net.torlevo.android.player.business.scene.auxiliary.player.IPLVAuxiliaryMediaPlayerBindingHandler
import net.torlevo.android.player.business.scene.auxiliary.player.PLVAuxiliaryMediaPlayer
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.render.PLVMediaPlayerRenderType
import net.torlevo.android.player.core.api.render.PLVMediaPlayerRenderViewFactory
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

/**
 * Description：伴音视频播放view
 */
public class PLVAuxiliaryVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val mediaPlayer: PLVAuxiliaryMediaPlayer = PLVAuxiliaryMediaPlayer(),
) : FrameLayout(context, attrs, defStyleAttr), IPLVAuxiliaryMediaPlayer {

    /**
     * Kept so the advert observer can re-attach the same render view. It stays null if the factory
     * returns null, and then no video surface is ever added to the layout.
     */
    private var renderView: IPLVMediaPlayerRenderView? = null
    /**
     * The ImageView given to the player for image content. It is added after the render view, so
     * it sits above the render view in the frame.
     */
    private var renderImageView: ImageView? = null

    /**
     * initViews runs first so both view fields are filled before the observer that reads them is
     * registered.
     */
    init {
        initViews()
        observeAdvertEvent()
    }

    override fun identifier(): String = mediaPlayer.identifier()

    override val currentPosition: Long
        get() = mediaPlayer.currentPosition

    override val trackInfo: List<PLVMediaTrackInfo>
        get() = mediaPlayer.trackInfo

    override val trafficStatisticByteCount: Long
        get() = mediaPlayer.trafficStatisticByteCount

    override val auxiliaryListenerRegistry: IPLVAuxiliaryMediaPlayerListenerRegistry
        get() = mediaPlayer.auxiliaryListenerRegistry

    override val bindingHandler: IPLVAuxiliaryMediaPlayerBindingHandler
        get() = mediaPlayer.bindingHandler

    override val stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry
        get() = mediaPlayer.stateListenerRegistry

    override val eventListenerRegistry: IPLVMediaPlayerEventListenerRegistry
        get() = mediaPlayer.eventListenerRegistry

    override val startTraceContent: String?
        get() = mediaPlayer.startTraceContent


    override fun setDataSource(dataSource: PLVMediaDataSource) =
        mediaPlayer.setDataSource(dataSource)

    override fun setVolume(volume: Int) = mediaPlayer.setVolume(volume)

    override fun setSpeed(speed: Float) = mediaPlayer.setSpeed(speed)

    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) =
        mediaPlayer.setAspectRatio(aspectRatio)

    override fun screenShot(): Bitmap? = mediaPlayer.screenShot()

    override fun setLoopCount(loop: Int) = mediaPlayer.setLoopCount(loop)

    override fun start() = mediaPlayer.start()

    override fun pause() = mediaPlayer.pause()

    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) =
        mediaPlayer.setPlayerOption(options)

    override fun clearPlayerOption() = mediaPlayer.clearPlayerOption()

    override fun setLogLevel(level: PLVMediaPlayerLogLevel) = mediaPlayer.setLogLevel(level)

    override fun destroy() = mediaPlayer.destroy()

    override fun skip() = mediaPlayer.skip()

    override fun seek(seekPos: Long) = mediaPlayer.seek(seekPos)

    /**
     * This replaces only the player's render view. The renderView field and the attached child are
     * unchanged, so later advert events still re-add the view created in initViews.
     */
    override fun setRenderView(renderView: IPLVMediaPlayerRenderView?) =
        mediaPlayer.setRenderView(renderView)

    /**
     * As with setRenderView, the renderImageView field is not updated, so advert events keep
     * re-adding the original ImageView.
     */
    override fun setRenderImageView(renderImageView: ImageView) =
        mediaPlayer.setRenderImageView(renderImageView)

    private fun initViews() {
        // 初始化播放区域
        PLVMediaPlayerRenderViewFactory.create(context, PLVMediaPlayerRenderType.RENDER_TYPE_TEXTURE_VIEW)
            ?.let {
                mediaPlayer.setRenderView(it)
                renderView = it
            }

        ImageView(context).let { view ->
            mediaPlayer.setRenderImageView(view)
            renderImageView = view
        }
    }

    private fun observeAdvertEvent() {
        // Children are added only here, not in initViews, so the frame stays empty until the first
        // advert event arrives.
        mediaPlayer.auxiliaryListenerRegistry.onShowAdvertEvent.observe { event ->
            removeAllViews()
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.gravity = Gravity.CENTER
            renderView?.asView()?.let {
                addView(it, layoutParams)
            }
            renderImageView?.let {
                // Clearing the drawable keeps an image from an earlier advert from showing again
                // when the view is re-added.
                it.setImageDrawable(null)
                addView(it, layoutParams)
            }
            // For a non-image data source the image view is GONE but still attached, which leaves
            // only the render view visible.
            renderImageView?.visibility = if (event.dataSource.isImage) View.VISIBLE else View.GONE
        }
    }

}
