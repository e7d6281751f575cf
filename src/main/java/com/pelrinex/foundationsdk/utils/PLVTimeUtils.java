/*
 * Formats millisecond durations as clock text.
 */
package com.pelrinex.foundationsdk.utils;

import java.util.Locale;

/**
 * 时间格式化
 */
public class PLVTimeUtils {

    /**
     * 毫秒时长格式化为 mm:ss，满一小时为 HH:mm:ss
     */
    public static String generateTime(long timeMs) {
        // Example: 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s, so "01:02:05"; 59999 ms
        // drops the fraction and gives "00:59".
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.ROOT, "%02d:%02d", minutes, seconds);
    }
}
