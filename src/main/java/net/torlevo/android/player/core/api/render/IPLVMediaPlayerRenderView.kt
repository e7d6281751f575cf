/*
 * Render target contract: players push size, pixel aspect, rotation and scaling mode into it, and
 * asView yields the view to place in a layout.
 */
package net.torlevo.android.player.core.api.render

import android.view.View

/**
 * 播放器渲染挂件
 */
interface IPLVMediaPlayerRenderView {

    fun setVideoSize(width: Int, height: Int)

    fun setVideoSampleAspectRatio(num: Int, den: Int)

    fun setVideoRotation(degree: Int)

    fun setVideoAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio)

    /** 挂件对应的视图，不是视图时为 null */
    fun asView(): View?
}
