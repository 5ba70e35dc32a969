/*
 * Logging helpers that send messages under one tag to AppLog, plus decoding of server replies.
 */
package ralvovia;

import android.util.Base64;

import com.common.common.utils.AppLog;

import java.nio.charset.StandardCharsets;

class RalvoviaLog {
    private static final String TAG = "COM-Ralvovia";

    static void debug(String msg) {
        AppLog.logDebug(TAG, msg);
    }

    static void info(String msg) {
        AppLog.logInfo(TAG, msg);
    }

    // The server answers with the reply JSON in the same URL-safe Base64 as EncodeUtils.encode
    static String decrypt(String response) {
        // Null input and malformed Base64 both give null, so callers must check the result;
        // surrounding whitespace is trimmed before decoding.
        if (response == null) {
            return null;
        }
        try {
            return new String(Base64.decode(response.trim(), Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            debug("decrypt failed: " + e);
            return null;
        }
    }
}
