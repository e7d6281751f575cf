/*
 * Immutable key holder passed as a Retrofit @Tag; defaultKey() returns a new instance wrapping the
 * built-in key, which PLVUtils.parseEncryptData also uses for responses.
 */
package com.pelrinex.foundationsdk.sign;

/**
 * 作为 Retrofit 的 @Tag 参数，携带请求加密所用的密钥
 */
public class PLVKeyTag {
    private static final String DEFAULT_KEY = "torlevo_default_aes_key";

    private final String key;

    private PLVKeyTag(String key) {
        this.key = key;
    }

    public static PLVKeyTag defaultKey() {
        return new PLVKeyTag(DEFAULT_KEY);
    }

    public static PLVKeyTag createKey(String key) {
        return new PLVKeyTag(key);
    }

    public String getKey() {
        return key;
    }
}
