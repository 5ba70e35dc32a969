/*
 * Helpers that produce the app's signing-certificate fingerprint and turn a File into a Uri.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.File;
import java.security.MessageDigest;

public class AppFileUtils {

    // SHA-1 of the first signing certificate, upper-case hex
    public static String getAppSignature(Context context) {
        try {
            // GET_SIGNATURES yields the signing certificates. Only the first is hashed, and a
            // missing list or any failure returns "" rather than throwing.
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())) {
                // Two upper-case hex digits per byte, so the 20-byte SHA-1 digest becomes 40
                // characters. A byte of value 10 becomes "0A".
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static Uri getFileUri(Context context, File file) {
        // Builds a file-scheme Uri straight from the path, with no content provider involved.
        return Uri.fromFile(file);
    }
}
