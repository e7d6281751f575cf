/*
 * Basic playback commands, which IPLVMediaPlayerCore extends with setup and observation.
 */
package net.torlevo.android.player.core.api

import android.graphics.Bitmap

/**
 * 播放控制
 */
interface IPLVMediaPlayerControl {

    /** 起播过程的耗时记录，没有时为 null */
    val startTraceContent: String?

    fun start()

    fun pause()

    /** 跳转到 [position] 毫秒 */
    fun seek(position: Long)

    /** 当前画面截图，没有画面时为 null */
    fun screenShot(): Bitmap?
}
