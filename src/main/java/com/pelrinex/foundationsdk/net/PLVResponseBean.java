/*
 * Base response plus a typed data payload, which toString appends after the base response text.
 */
package com.pelrinex.foundationsdk.net;

/**
 * 带数据的接口响应
 */
public class PLVResponseBean<T> extends PLVBaseResponseBean {
    private T data;

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString() + "{data=" + data + "}";
    }
}
