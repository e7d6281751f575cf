/*
 * Builds a read-only lookup from sixteen dimension-bitrate constants to default encoding presets.
 * The entries form four height tiers (180, 360, 720 and 1080). Each tier has a 16:9 width and a
 * 4:3 width, each at 15 and 30 fps. Every entry uses a GOP value of 2.
 */
package com.pelrinex.linkmic.processor

/**
 * Only these sixteen keys are present, so get() for any other constant returns null. At the same
 * height, the 4:3 width is three quarters of the 16:9 width, and the 4:3 bitrate is always lower;
 * at 1080, for example, 1440 wide uses 3620 and 1920 wide uses 4160 at 15 fps. Going from 15 to 30
 * fps raises bitrate by less than double: 640x360 goes from 900 to 1200. mapOf keeps the last
 * value for a repeated key, so a duplicate key added here would silently replace an earlier
 * preset.
 */
internal val bitrateDataDefaultValueMap = mapOf(
    PLVVideoDimensionBitrate.BITRATE_STANDARD_16_9_15FPS to BitrateData(
        frameRate = 15,
        width = 320,
        height = 180,
        realBitrate = 400,
        videoGop = 2
    ),
    PLVVideoDimensionBitrate.BITRATE_STANDARD_16_9_30FPS to BitrateData(
        frameRate = 30,
        width = 320,
        height = 180,
        realBitrate = 600,
        videoGop = 2
    ),
    PLVVideoDimensionBitrate.BITRATE_STANDARD_4_3_15FPS to BitrateData(
        frameRate = 15,
        width = 240,
        height = 180,
        realBitrate = 250,
        videoGop = 2
    ),
    PLVVideoDimensionBitrate.BITRATE_STANDARD_4_3_30FPS to BitrateData(
        frameRate = 30,
        width = 240,
        height = 180,
        realBitrate = 380,
        videoGop = 2
    ),
    PLVVideoDimensionBitrate.BITRATE_HIGH_16_9_15FPS to BitrateData(
        frameRate = 15,
        width = 640,
        height = 360,
        realBitrate = 900,
        videoGop = 2
    ),
    PLVVideoDimensionBitrate.BITRATE_HIGH_16_9_30FPS to BitrateData(
        frameRate = 30,
        width = 640,
        height = 360,
        realBitrate = 1200,
        videoGop = 2
    ),
    PLVVideoDimensionBitrate.BITRATE_HIGH_4_3_15FPS to BitrateData(
        frameRate = 15,
        width = 480,
        height = 360,
        realBitrate = 640,
        videoGop = 2
    ),
    PLVVideoDimensionBitrate.BITRATE_HIGH_4_3_30FPS to BitrateData(
        frameRate = 30,
        width = 480,
        height = 360,
        realBitrate = 980,
        videoGop = 2
    ),
    PLVVideoDimensionBitrate.BITRATE_SUPER_16_9_15FPS to BitrateData(
        frameRate = 15,
        width = 1280,
        height = 720,
        realBitrate = 2260,
        videoGop = 2
    ),
    PLVVideoDimensionBitrate.BITRATE_SUPER_16_9_30FPS to BitrateData(
        frameRate = 30,
        width = 1280,
        height = 720,
        realBitrate = 3420,
        videoGop = 2
    ),
    PLVVideoDimensionBitrate.BITRATE_SUPER_4_3_15FPS to BitrateData(
        frameRate = 15,
        width = 960,
        height = 720,
        realBitrate = 1820,
        videoGop = 2
    ),
    PLVVideoDimensionBitrate.BITRATE_SUPER_4_3_30FPS to BitrateData(
        frameRate = 30,
        width = 960,
        height = 720,
        realBitrate = 2760,
        videoGop = 2
    ),
    PLVVideoDimensionBitrate.BITRATE_SUPER_HIGH_16_9_15FPS_1080 to BitrateData(
        frameRate = 15,
        width = 1920,
        height = 1080,
        realBitrate = 4160,
        videoGop = 2
    ),
    PLVVideoDimensionBitrate.BITRATE_SUPER_HIGH_16_9_30FPS_1080 to BitrateData(
        frameRate = 30,
        width = 1920,
        height = 1080,
        realBitrate = 6300,
        videoGop = 2
    ),
    PLVVideoDimensionBitrate.BITRATE_SUPER_HIGH_4_3_15FPS_1080 to BitrateData(
        frameRate = 15,
        width = 1440,
        height = 1080,
        realBitrate = 3620,
        videoGop = 2
    ),
    PLVVideoDimensionBitrate.BITRATE_SUPER_HIGH_4_3_30FPS_1080 to BitrateData(
        frameRate = 30,
        width = 1440,
        height = 1080,
        realBitrate = 5520,
        videoGop = 2
    )
)
