/*
 * Carries one subtitle slice pushed over the socket under the event name ADD, with its index,
 * language, text, slice type and an optional replaceIndex.
 */
package com.pelrinex.livescenes.video.subtitle.vo

data class PLVLiveSubtitleSocketEventAdd(
    val index: Int?,
    val language: String?,
    /**
     * 字幕切片距直播开始的相对时间
     */
    val relativeTime: Int?,
    val replaceIndex: Int?,
    /**
     * 字幕切片的类型：
     * 1：接口的第一次请求，返回最近一段字幕文件的内容
     * 2：加载完最新字幕切片后，后续生成的字幕切片
     * -1：切片生成完毕
     */
    val sliceType: Int?,
    val text: String?
) {

    companion object {
        const val EVENT = "ADD"
    }
}
