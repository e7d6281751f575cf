/*
 * Connects the ijk player to the current render view and keeps that view matched to the video's
 * size, sample aspect ratio and rotation. setRenderView stores the view, then passes it to the
 * lazily made helper for its type, which binds the player's output to it. Observers registered at
 * construction forward size and rotation changes and cache them, so a view set later is brought up
 * to date.
 */
package net.torlevo.android.player.core.ijk.render

import android.graphics.Bitmap
import com.easefun.polyv.mediasdk.player.IjkMediaPlayer
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnVideoSizeChangedEvent
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerSurfaceRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerTextureOesRenderer
import net.torlevo.android.player.core.api.render.PLVMediaPlayerTextureRenderView
import net.torlevo.android.player.sdk.foundation.lang.MutableValue

/**
 * IJK 播放器渲染辅助类
 *
 * @param corePlayer 核心播放器实例
 * @param mediaPlayer IJK 原生播放器实例
 */
class PLVMediaPlayerIjkRenderHelper(
    private val corePlayer: IPLVMediaPlayerCore,
    internal val mediaPlayer: IjkMediaPlayer,
) {

    /**
     * Each helper is created on the first .value access, so only the view kinds actually used get
     * one, and that instance is reused afterwards.
     */
    private val surfaceRenderHelper = lazy { SurfaceRenderHelper(this) }
    private val textureRenderHelper = lazy { TextureRenderHelper(this) }
    private val textureOesRenderHelper = lazy { TextureOesRenderHelper(this) }

    /**
     * Null until the first size event arrives; the rotation starts at 0 until an info event sets
     * it.
     */
    private var lastVideoSizeEvent: PLVMediaPlayerOnVideoSizeChangedEvent? = null
    private var videoRotation: Int = 0

    /** 当前渲染挂件 */
    internal val currentRenderView: MutableValue<IPLVMediaPlayerRenderView?> =
        MutableValue()

    init {
        observeVideoChanged()
    }

    private fun observeVideoChanged() {
        corePlayer.eventListenerRegistry.onVideoSizeChangedEvent.observe {
            currentRenderView.current?.setVideoSize(it.width, it.height)
            currentRenderView.current?.setVideoSampleAspectRatio(it.sarNum, it.sarDen)
            lastVideoSizeEvent = it
        }
        corePlayer.eventListenerRegistry.onInfo.observe {
            when (it.what) {
                // 视频旋转角度变化
                10001 -> {
                    currentRenderView.current?.setVideoRotation(it.extra)
                    videoRotation = it.extra
                }
            }
        }
    }

    /** 视频截图 */
    fun screenshot(): Bitmap? {
        // A view of any other type, or no view, gives null.
        val currentRenderView = currentRenderView.current
        return if (currentRenderView is PLVMediaPlayerTextureRenderView) {
            textureRenderHelper.value.captureBitmap(currentRenderView)
        } else null
    }

    /** 设置渲染挂件 */
    fun setRenderView(renderView: IPLVMediaPlayerRenderView?) {
        // Changing this value is what each helper's onMutateOnce cleanup waits on, so the previous
        // binding is undone by this set.
        currentRenderView.set(renderView)
        if (null == renderView) {
            mediaPlayer.setDisplay(null)
        } else if (renderView is PLVMediaPlayerSurfaceRenderView) {
            surfaceRenderHelper.value.bindRenderView(renderView)
        } else if (renderView is PLVMediaPlayerTextureRenderView) {
            textureRenderHelper.value.bindRenderView(renderView)
        } else if (renderView is PLVMediaPlayerTextureOesRenderer) {
            textureOesRenderHelper.value.bindRenderView(renderView)
        }
        // Replays cached state so a newly set view shows the right size and rotation at once; with
        // no size event yet, only the rotation is applied.
        renderView?.also { view ->
            lastVideoSizeEvent?.let {
                view.setVideoSize(it.width, it.height)
                view.setVideoSampleAspectRatio(it.sarNum, it.sarDen)
            }
            view.setVideoRotation(videoRotation)
        }
    }
}
