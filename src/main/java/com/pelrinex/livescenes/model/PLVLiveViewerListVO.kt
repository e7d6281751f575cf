/*
 * Wraps a channel's viewer-list response and returns its viewers ordered by a key the caller
 * supplies, with an empty list when data or its list is null.
 */
package com.pelrinex.livescenes.model

import com.pelrinex.socket.event.PLVEventHelper

/**
 * 频道内所有用户信息
 */
data class PLVLiveViewerListVO(
    val code: Int?,
    val data: Data?,
    val message: String?,
    val status: String?
) {
    /**
     * 返回频道内所有用户列表，按 sortedBy 的结果排序
     */
    fun getSortedList(sortedBy: (Data.LiveViewer) -> Int?): List<Data.LiveViewer> {
        // A null data or null list falls through the elvis to an empty list.
        return data?.list?.let {
            if (it.isEmpty()) return emptyList()
            // Kotlin's sortedBy is stable and puts viewers whose key is null before all others.
            it.sortedBy(sortedBy)
        } ?: emptyList()
    }

    data class Data(
        val list: List<LiveViewer>?,
        val total: Int?
    ) {
        data class LiveViewer(
            @Transient
            var isMe: Boolean?,
            val actor: String?,
            val banned: Boolean?,
            val channelId: String?,
            val clientIp: String?,
            val deviceType: String?,
            val micId: String?,
            val nick: String?,
            val param4: String?,
            val param5: String?,
            val pic: String?,
            val roomId: String?,
            val scene: String?,
            val timestamp: Long?,
            val uid: String?,
            val userId: String?,
            val userType: String?
        ) {
            /**
             * Recomputed through fixChatPic on every read, and null whenever pic is null.
             */
            val avatarUrl: String? get() = pic?.let { PLVEventHelper.fixChatPic(it) }
        }
    }
}
