// Stands in for the in-house Volley fork's EncryptTool: random AES keys, AES/ECB/PKCS7 text encryption (URL-safe Base64) and URL paths encrypted under their origin.
package com.android.volley;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptTool {

    private static final String KEY_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private static final SecureRandom random = new SecureRandom();

    public static String getRandomKey() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    public static String encryptDataWithAES_ECB_PKCS7Padding(String data, String key) {
        return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8)), BASE64_FLAGS);
    }

    public static String decryptDataWithAES_ECB_PKCS7Padding(String data, String key) {
        return new String(aes(Cipher.DECRYPT_MODE, key, Base64.decode(data, BASE64_FLAGS)), StandardCharsets.UTF_8);
    }

    // "https://host:port/path?query" -> "https://host:port/" + encrypted "/path?query"
    public static String getEncryptUrlPathFromOrigin(String url, String key) {
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        if (pathStart < 0) {
            return url;
        }
        return url.substring(0, pathStart) + "/" + encryptDataWithAES_ECB_PKCS7Padding(url.substring(pathStart), key);
    }

    private static byte[] aes(int mode, String key, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
