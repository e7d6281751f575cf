/*
 * Bundles a target bitrate with its lower and upper bounds, plus four fixed presets; the
 * constructor does not check that min ≤ target ≤ max.
 */
package com.easefun.polyv.streamercast.sdk.vo

data class PLVStreamerCastBitrateProfile(
    val targetBitrate: Int,
    val minBitrate: Int,
    val maxBitrate: Int,
) {
    companion object {
        /**
         * Presets are symmetric around their target: 1000 ± 200 here, ± 400 for the next two, and
         * ± 600 for the last.
         */
        val PRESET_1 = PLVStreamerCastBitrateProfile(
            targetBitrate = 1000,
            minBitrate = 800,
            maxBitrate = 1200,
        )
        val PRESET_2 = PLVStreamerCastBitrateProfile(
            targetBitrate = 2200,
            minBitrate = 1800,
            maxBitrate = 2600,
        )
        val PRESET_3 = PLVStreamerCastBitrateProfile(
            targetBitrate = 3400,
            minBitrate = 3000,
            maxBitrate = 3800,
        )
        val PRESET_4 = PLVStreamerCastBitrateProfile(
            targetBitrate = 4600,
            minBitrate = 4000,
            maxBitrate = 5200,
        )
    }
}
