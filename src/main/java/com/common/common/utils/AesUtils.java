/*
 * AES decryption using UTF-8 string keys. decryptToString Base64-decodes the input, decrypts it
 * and reads the plaintext as UTF-8. The key's UTF-8 bytes must number 16, 24 or 32, or cipher init
 * throws.
 */
package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static byte[] decrypt(byte[] data, String key, String iv) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher;
        // A null iv selects ECB mode. Otherwise CBC is used with the iv's UTF-8 bytes, which must
        // be exactly 16. A wrong key normally surfaces as a padding exception from doFinal.
        if (iv == null) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        }
        return cipher.doFinal(data);
    }

    public static String decryptToString(String data, String key, String iv) throws Exception {
        return new String(decrypt(Base64.decode(data, Base64.NO_WRAP), key, iv), StandardCharsets.UTF_8);
    }
}
