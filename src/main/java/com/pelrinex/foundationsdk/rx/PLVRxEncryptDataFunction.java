/*
 * Rx map step that turns a response's raw data, plain or encrypted, into an object of the given
 * class and stores it in the response's data field by reflection.
 */
package com.pelrinex.foundationsdk.rx;

import android.util.Pair;

import com.pelrinex.foundationsdk.utils.PLVGsonUtil;
import com.pelrinex.foundationsdk.utils.PLVUtils;

import java.lang.reflect.Field;

import io.reactivex.functions.Function;

/**
 * 把响应 VO 的原始数据（加密时为密文）解析为 {@code dataClass}，写入 VO 的 data 字段
 */
public abstract class PLVRxEncryptDataFunction<T> implements Function<T, T> {
    private final Class<?> dataClass;

    public PLVRxEncryptDataFunction(Class<?> dataClass) {
        this.dataClass = dataClass;
    }

    /**
     * @return 原始数据与是否加密
     */
    public abstract Pair<? super Object, Boolean> accept(T t);

    @Override
    public T apply(T t) throws Exception {
        Pair<? super Object, Boolean> pair = accept(t);
        Object dataObj = pair.first;
        // Encrypted raw data must be a String and is decrypted with the default key; plain strings
        // are used as JSON directly, and other objects are serialized to JSON first.
        String json = Boolean.TRUE.equals(pair.second)
                ? PLVUtils.parseEncryptData((String) dataObj)
                : (dataObj instanceof String ? (String) dataObj : PLVGsonUtil.toJson(dataObj));
        Object data = PLVGsonUtil.fromJson(dataClass, json);
        // Walks up from the runtime class, so a data field declared on a superclass is found too;
        // if none exists, the thrown exception goes down the Rx error path.
        for (Class<?> c = t.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("data");
                field.setAccessible(true);
                field.set(t, data);
                return t;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException("data");
    }
}
