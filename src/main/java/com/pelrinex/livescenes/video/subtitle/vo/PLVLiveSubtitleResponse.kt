/*
 * Holds the parsed reply of the live subtitle pull request. The reply carries a code, a message
 * and a status string around a Data block, which holds a list of entries and a total count.
 */
package com.pelrinex.livescenes.video.subtitle.vo

import com.google.gson.JsonObject

/**
 * 封装实时字幕接口拉取数据
 */
data class PLVLiveSubtitleResponse(
    val code: Int?,
    val data: Data?,
    val message: String?,
    val status: String?
) {
    /**
     * Each list entry stays a raw JsonObject rather than an Item, so turning an entry into an Item
     * is left to the code that reads the list.
     */
    data class Data(
        val list: List<JsonObject>?,
        val total: Int?
    ) {
        // 单个实时字幕数据封装
        data class Item(

            /**
             * 字幕切片间隔，单位秒
             */
            val duration: Int?,

            /**
             * 字幕切片的索引
             */
            val index: Int?,

            /**
             * 直播流切片的时长，以秒为单位
             */
            val providerDuration: Int?,

            /**
             * 字幕切片距直播开始的相对时间
             */
            val relativeTime: Int?,

            /**
             * 字幕切片的类型：
             * 1：接口的第一次请求，返回最近一段字幕文件的内容
             * 2：加载完最新字幕切片后，后续生成的字幕切片
             * -1：切片生成完毕
             */
            val sliceType: Int?,
        )
    }
}
