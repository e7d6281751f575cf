/*
 * Keeps a clock aligned with the server's Date header. It stores the parsed server time together
 * with the device's elapsed-realtime reading at that moment, and later adds the time elapsed since
 * then. Zero in either field means not yet initialised, and the device wall clock is returned
 * instead.
 */
package com.pelrinex.foundationsdk.net.retrofit;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 基于服务器返回的时间获取北京时间
 */
public class ServerTimeHelper {
    // 存储初始时刻的北京时间（毫秒）
    private static volatile long baseBeijingTimeMs = 0;

    // 存储初始时刻的系统启动时间（毫秒）
    private static volatile long baseElapsedRealtimeMs = 0;

    // 预定义GMT时间格式解析器
    private static final SimpleDateFormat GMT_FORMATTER;

    // 北京时间偏移量（GMT+8）
    private static final long GMT_OFFSET_MILLIS = 8 * 60 * 60 * 1000l;

    static {
        // Parses HTTP Date values (day name, day, month name, year, time, zone) using the US
        // locale, so English names parse on any device.
        GMT_FORMATTER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        GMT_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * 使用服务器返回的GMT时间初始化北京时间
     * @param gmtDate 服务器返回的GMT时间字符串
     */
    public static synchronized void initWithGmtDate(String gmtDate) {
        // 解析GMT时间
        Date date;
        try {
            // SimpleDateFormat is not thread-safe, which the synchronized method covers; a
            // malformed value returns early and leaves the previous base untouched.
            date = GMT_FORMATTER.parse(gmtDate);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (date == null) {
            return;
        }
        // 记录初始时间
        baseBeijingTimeMs = date.getTime();
        // Pairing elapsedRealtime with the server time lets getCurrentBeijingTime add the time
        // passed since: for example, a base of 1,000,000 ms set at elapsed 50,000 ms and read at
        // elapsed 53,000 gives 1,003,000.
        baseElapsedRealtimeMs = SystemClock.elapsedRealtime();
    }

    /**
     * 获取当前准确的北京时间（毫秒级时间戳）
     * @return 当前时间的毫秒级时间戳
     */
    public static long getCurrentBeijingTime() {
        // 如果未初始化，返回系统时间
        if (baseBeijingTimeMs == 0 || baseElapsedRealtimeMs == 0) {
            return System.currentTimeMillis();
        }

        // 计算自初始时间以来经过的时间
        long elapsedSinceBaseMs = SystemClock.elapsedRealtime() - baseElapsedRealtimeMs;

        // 基于初始时间和经过的时间计算当前准确时间
        return baseBeijingTimeMs + elapsedSinceBaseMs;
    }

    /**
     * 获取当前北京时间的Date对象
     * @return 当前北京时间的Date对象
     */
    public static Date getCurrentBeijingDate() {
        return new Date(getCurrentBeijingTime());
    }

    /**
     * 检查是否已使用服务器时间初始化
     * @return 如果已初始化返回true，否则返回false
     */
    public static boolean isInitialized() {
        return baseBeijingTimeMs != 0 && baseElapsedRealtimeMs != 0;
    }

    /**
     * 重置初始化状态
     */
    public static synchronized void reset() {
        baseBeijingTimeMs = 0;
        baseElapsedRealtimeMs = 0;
    }
}
