/*
 * Immutable subtitle entry; unlike the socket payloads, none of its fields may be null.
 */
package com.pelrinex.livescenes.video.subtitle.vo

data class PLVLiveSubtitleVO(
    val index: Int,
    val isSlice: Boolean,
    val text: String,
    val textStartIndex: Int,
    val language: String
)
