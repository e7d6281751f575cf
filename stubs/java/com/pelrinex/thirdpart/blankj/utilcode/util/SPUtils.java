// Stand-in for the repackaged Blankj utilcode SPUtils (com.pelrinex.thirdpart.blankj, not served): the app's
// SharedPreferences file "spUtils".
package com.pelrinex.thirdpart.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrinex.foundationsdk.utils.PLVAppUtils;

/**
 * A missing key reads as "" and, as in Blankj, each put is written with apply().
 */
public final class SPUtils {
    private static SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils(PLVAppUtils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE));
        }
        return instance;
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
}
