/*
 * Decrypts with EncryptTool's AES ECB PKCS7 routine. The key comes first here but second in the
 * call. Any failure is logged and returns null.
 */
package com.common.common.utils;

import com.android.volley.EncryptTool;

public class CryptoUtils {

    public static String decrypt(String key, String cipherText) {
        try {
            return EncryptTool.decryptDataWithAES_ECB_PKCS7Padding(cipherText, key);
        } catch (Exception e) {
            AppLog.logError("COM-CryptoUtils", "decrypt fail: " + e.getMessage());
            return null;
        }
    }
}
