/*
 * Integer keys for encoder profiles, grouped in blocks of four per quality tier.
 */
package com.pelrinex.linkmic.processor;

/**
 * Keys of the encoder profiles: quality, aspect ratio and frame rate (profiles in bitrateDataDefaultValueMap).
 */
public final class PLVVideoDimensionBitrate {
    /**
     * Within each tier the order is 16:9 15fps, 16:9 30fps, 4:3 15fps, then 4:3 30fps, so key =
     * tier x 4 + position + 1, counting tiers and positions from 0; for example, high 4:3 30fps is
     * 1 x 4 + 3 + 1 = 8.
     */
    public static final int BITRATE_STANDARD_16_9_15FPS = 1;
    public static final int BITRATE_STANDARD_16_9_30FPS = 2;
    public static final int BITRATE_STANDARD_4_3_15FPS = 3;
    public static final int BITRATE_STANDARD_4_3_30FPS = 4;
    public static final int BITRATE_HIGH_16_9_15FPS = 5;
    public static final int BITRATE_HIGH_16_9_30FPS = 6;
    public static final int BITRATE_HIGH_4_3_15FPS = 7;
    public static final int BITRATE_HIGH_4_3_30FPS = 8;
    public static final int BITRATE_SUPER_16_9_15FPS = 9;
    public static final int BITRATE_SUPER_16_9_30FPS = 10;
    public static final int BITRATE_SUPER_4_3_15FPS = 11;
    public static final int BITRATE_SUPER_4_3_30FPS = 12;
    public static final int BITRATE_SUPER_HIGH_16_9_15FPS_1080 = 13;
    public static final int BITRATE_SUPER_HIGH_16_9_30FPS_1080 = 14;
    public static final int BITRATE_SUPER_HIGH_4_3_15FPS_1080 = 15;
    public static final int BITRATE_SUPER_HIGH_4_3_30FPS_1080 = 16;

    private PLVVideoDimensionBitrate() {
    }
}
