package com.pelrinex.linkmic.processor

/**
 * Holds one video encoding preset: frame rate, pixel size, bitrate and GOP value.
 */
internal data class BitrateData(
    @JvmField val frameRate: Int,
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val realBitrate: Int,
    @JvmField val videoGop: Int
)
