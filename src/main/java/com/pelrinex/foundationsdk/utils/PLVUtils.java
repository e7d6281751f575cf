/*
 * AES/CBC string encryption keyed by a passphrase: the passphrase is hashed with md5, the digest
 * text is split into key and IV, and the ciphertext travels as Base64. parseEncryptData decrypts
 * response data with the default PLVKeyTag key.
 */
package com.pelrinex.foundationsdk.utils;

import com.pelrinex.foundationsdk.sign.PLVKeyTag;

import net.torlevo.android.common.libs.encdec.HashKt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具：AES/CBC/PKCS5Padding，key 与 iv 分别取 md5(密钥) 的前后 16 位，密文为 Base64
 */
public class PLVUtils {

    /**
     * 使用 [key] 加密 [plain]
     */
    public static String encrypt(String key, String plain) {
        return Base64.getEncoder().encodeToString(
                crypt(Cipher.ENCRYPT_MODE, key, plain.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 使用 [key] 解密 [data]
     */
    public static String decrypt(String key, String data) {
        return new String(crypt(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    /**
     * 使用默认密钥解密响应中加密的 data
     */
    public static String parseEncryptData(String data) {
        return decrypt(PLVKeyTag.defaultKey().getKey(), data);
    }

    private static byte[] crypt(int mode, String key, byte[] input) {
        try {
            String keyMd5 = HashKt.md5(key);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 characters of the digest become the key bytes and the rest become the
            // IV, so a 32-character digest yields the 16-byte key and IV that AES-128 in CBC mode
            // needs.
            cipher.init(mode, new SecretKeySpec(keyMd5.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(keyMd5.substring(16).getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(input);
        } catch (Exception e) {
            // Every failure, including a wrong key or corrupt ciphertext, surfaces as
            // IllegalArgumentException.
            throw new IllegalArgumentException("AES failed", e);
        }
    }
}
