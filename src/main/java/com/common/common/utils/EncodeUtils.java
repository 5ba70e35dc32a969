/*
 * UTF-8 string encoders: URL-safe Base64 and a SHA-256 hex digest.
 */
package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncodeUtils {

    public static String encode(String data) {
        // URL_SAFE uses - and _ in place of + and /, and NO_PADDING drops the trailing =, so "ab"
        // encodes to "YWI".
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String sign(String data) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The mask keeps each byte non-negative for formatting. The 32 digest bytes give 64
            // lower-case hex characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
