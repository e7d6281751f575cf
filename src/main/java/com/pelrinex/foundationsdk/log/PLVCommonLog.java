/*
 * Forwards each log level straight to android.util.Log with the caller's tag. exception logs a
 * full stack trace at error level.
 */
package com.pelrinex.foundationsdk.log;

import android.util.Log;

/**
 * 通用日志
 */
public class PLVCommonLog {
    /**
     * Used only by exception, whose output always goes under this tag.
     */
    private static final String TAG = "PLVCommonLog";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void exception(Throwable throwable) {
        Log.e(TAG, Log.getStackTraceString(throwable));
    }
}
