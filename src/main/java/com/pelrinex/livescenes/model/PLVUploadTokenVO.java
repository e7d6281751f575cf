/*
 * Holds the image upload token response, where data arrives either in plain form or as ciphertext
 * depending on encryption.
 */
package com.pelrinex.livescenes.model;

import com.google.gson.annotations.SerializedName;

/**
 * 图片上传凭证，data 在加密时为密文，由 PLVRxEncryptDataFunction 解析后写入
 */
public class PLVUploadTokenVO {
    private Integer code;
    private String status;
    private boolean encryption;
    /**
     * Mapped to the JSON key data and typed Object so that Gson accepts either shape: a JSON
     * string becomes a String, and a JSON object becomes a map of its fields.
     */
    @SerializedName("data")
    private Object dataObj;
    /**
     * transient makes Gson skip this field, so it is never filled from JSON and stays null until
     * code assigns it.
     */
    private transient DataBean data;

    public Object getDataObj() {
        return dataObj;
    }

    public boolean isEncryption() {
        return encryption;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String dir;
        private String policy;
        private String accessid;
        private String signature;
        private String encodedCallback;

        public String getDir() {
            return dir;
        }

        public String getPolicy() {
            return policy;
        }

        public String getAccessid() {
            return accessid;
        }

        public String getSignature() {
            return signature;
        }

        public String getEncodedCallback() {
            return encodedCallback;
        }
    }
}
