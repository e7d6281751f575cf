/*
 * A plain mutable holder whose fields all start null.
 */
package net.torlevo.android.player.business.scene.vod.model.vo

/**
 * SRT 字幕的一条：序号、起止时间（毫秒）与文本，解析时逐步填入
 */
internal class SrtItem {
    var index: Int? = null
    var startTime: Long? = null
    var endTime: Long? = null
    var text: String? = null
}
