/*
 * Holds a subtitle socket payload with a nullable enable flag and nullable details of the current
 * subtitle.
 */
package com.pelrinex.livescenes.video.subtitle.vo

data class PLVLiveSubtitleSocketEventEnable(
    val currentSubtitle: CurrentSubtitle?,
    val enable: Boolean?
) {
    companion object {
        /**
         * Event name string matched to this payload type.
         */
        const val EVENT = "ENABLE"
    }

    data class CurrentSubtitle(
        val duration: Int?,
        val index: Int?,
        val providerDuration: Int?,
        val relativeTime: Int?,
        val sliceType: Int?
    )
}
