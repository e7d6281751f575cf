/*
 * Pairs an original subtitle with its translation under one index; only the translation may be
 * null.
 */
package com.pelrinex.livescenes.video.subtitle.vo

data class PLVLiveSubtitleTranslation(
    val index: Int,
    val origin: PLVLiveSubtitleVO,
    val translation: PLVLiveSubtitleVO?
)
