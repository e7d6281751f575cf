/*
 * Main-thread helpers plus access to the Application found through PLVApplicationContext; the
 * getters return null when no context is set.
 */
package com.pelrinex.foundationsdk.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.torlevo.android.common.libs.app.PLVApplicationContext;

/**
 * 应用与主线程相关的工具
 */
public class PLVAppUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postToMainThread(Runnable runnable) {
        // Always posts, even when called from the main thread, so the runnable runs on a later
        // loop pass rather than immediately.
        MAIN_HANDLER.post(runnable);
    }

    public static String getString(int resId) {
        Application app = getApp();
        return app == null ? null : app.getString(resId);
    }

    public static Application getApp() {
        Context context = PLVApplicationContext.getApplicationContext();
        return context == null ? null : (Application) context.getApplicationContext();
    }
}
