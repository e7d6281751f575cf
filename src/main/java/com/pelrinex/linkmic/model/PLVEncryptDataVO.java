/*
 * Response whose JSON data key lands in dataObj; data is transient, so Gson skips it, and
 * PLVRxEncryptDataFunction fills it reflectively by the field name data.
 */
package com.pelrinex.linkmic.model;

import com.google.gson.annotations.SerializedName;

/**
 * 可能加密的响应：encryption 为 true 时 data 为密文，由 PLVRxEncryptDataFunction 解析后写入 data
 */
public class PLVEncryptDataVO<T> {
    private Integer code;
    private String status;
    private boolean encryption;
    @SerializedName("data")
    private Object dataObj;
    private transient T data;

    public Object getDataObj() {
        return dataObj;
    }

    public boolean isEncryption() {
        return encryption;
    }

    public T getData() {
        return data;
    }
}
