// Stand-in for the repackaged Blankj utilcode EncryptUtils (com.pelrinex.thirdpart.blankj, not served):
// the upper-case hex digests the code calls, handed on to the common libs' Hash.kt.
package com.pelrinex.thirdpart.blankj.utilcode.util;

import net.torlevo.android.common.libs.encdec.HashKt;

import java.security.NoSuchAlgorithmException;

public final class EncryptUtils {

    /**
     * Blankj returns an empty string for null or empty data; this stub hands every input to HashKt
     * unchecked.
     */
    public static String encryptMD5ToString(String data) {
        try {
            return HashKt.MD5(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encryptSHA1ToString(String data) {
        try {
            return HashKt.SHA1(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encryptSHA256ToString(String data) {
        try {
            return HashKt.SHA256(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
