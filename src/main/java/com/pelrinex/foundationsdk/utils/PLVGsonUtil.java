/*
 * Wraps two shared Gson instances: the default one for parsing and toJson, and one with HTML
 * escaping off for the other two serializers.
 */
package com.pelrinex.foundationsdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pelrinex.foundationsdk.log.PLVCommonLog;

/**
 * Gson 工具：解析失败返回 null
 */
public class PLVGsonUtil {
    private static final String TAG = "PLVGsonUtil";
    private static final Gson GSON = new Gson();
    private static final Gson SIMPLE_GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static <T> T fromJson(TypeToken<T> typeToken, String json) {
        if (json == null) {
            return null;
        }
        // Any parse error, including malformed JSON or a type mismatch, is logged and turned into
        // null.
        try {
            return GSON.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            PLVCommonLog.w(TAG, "fromJson failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(Class<T> clazz, String json) {
        return fromJson(TypeToken.get(clazz), json);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toNoSpaceJson(Object object) {
        return SIMPLE_GSON.toJson(object);
    }

    public static String toJsonSimple(Object object) {
        return SIMPLE_GSON.toJson(object);
    }
}
