/*
 * Carries one translation result for a subtitle index and language; every field may be null.
 */
package com.pelrinex.livescenes.video.subtitle.vo

data class PLVLiveSubtitleSocketEventTranslate(
    val index: Int?,
    val language: String?,
    val result: String?
) {
    companion object {
        const val EVENT = "TRANSLATE"
    }
}
