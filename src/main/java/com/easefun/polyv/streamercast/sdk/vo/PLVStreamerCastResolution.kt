/*
 * Pairs a string resource id for a display label with pixel dimensions, and offers three fixed
 * presets that, as a data class, compare by value.
 */
package com.easefun.polyv.streamercast.sdk.vo

import com.easefun.polyv.streamercast.R

data class PLVStreamerCastResolution(
    val nameRes: Int,
    val width: Int,
    val height: Int,
) {
    companion object {
        /**
         * All three presets keep a 16:9 ratio, e.g. 960 / 540 = 1280 / 720 ≈ 1.778.
         */
        val STANDARD = PLVStreamerCastResolution(
            nameRes = R.string.plv_business_streamer_bitrate_standard,
            width = 960,
            height = 540,
        )
        val HIGH = PLVStreamerCastResolution(
            nameRes = R.string.plv_business_streamer_bitrate_high,
            width = 1280,
            height = 720,
        )
        val SUPER_HIGH = PLVStreamerCastResolution(
            nameRes = R.string.plv_business_streamer_bitrate_super_high,
            width = 1920,
            height = 1080,
        )
    }
}
