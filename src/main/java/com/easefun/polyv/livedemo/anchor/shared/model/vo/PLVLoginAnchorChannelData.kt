package com.easefun.polyv.livedemo.anchor.shared.model.vo

/**
 * @description 直播频道信息
 */
data class PLVLoginAnchorChannelData(
    val channelId: String?,
    val name: String?,
    val liveStatus: String?,
    val streamType: String?,
    val startTime: String?,
    val coverImage: String?
)
