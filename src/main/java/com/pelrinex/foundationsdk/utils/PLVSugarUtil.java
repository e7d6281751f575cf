/*
 * Three minimal single-method interfaces: one consumes a value, one supplies a value, and one runs
 * a no-argument callback.
 */
package com.pelrinex.foundationsdk.utils;

/**
 * 简单的函数式接口集合，供 Java 与 Kotlin 共用
 */
public class PLVSugarUtil {

    public interface Consumer<T> {
        void accept(T t);
    }

    public interface Supplier<T> {
        T get();
    }

    public interface Callback {
        void onCallback();
    }
}
