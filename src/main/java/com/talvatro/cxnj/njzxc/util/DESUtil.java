/*
 * Encrypts and decrypts bytes with Triple DES in ECB mode with PKCS5 padding. The key is derived
 * from a string as K1,K2,K1: the MD5 digest's 16 bytes, then its first 8 again. Any failure, such
 * as bad padding on decrypt, is logged and returns null.
 */
package com.talvatro.cxnj.njzxc.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加解密: the 24-byte key is taken from the MD5 of the key string (16 bytes, then the first 8 again).
 */
public class DESUtil {

    private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

    private static byte[] run(int mode, String key, byte[] data) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // copyOf pads the array to 24 bytes with zeros; the arraycopy then fills bytes 16 to
            // 23 with the digest's first 8 bytes.
            byte[] keyBytes = Arrays.copyOf(md5, 24);
            System.arraycopy(md5, 0, keyBytes, 16, 8);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(mode, new SecretKeySpec(keyBytes, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtil.e("DESUtil", e.toString());
            return null;
        }
    }

    public static byte[] encryptMode(String key, byte[] data) {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decryptMode(String key, byte[] data) {
        return run(Cipher.DECRYPT_MODE, key, data);
    }
}
