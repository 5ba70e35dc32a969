/*
 * Singleton with file-system checks: free space under the app's files directory, and an integer
 * status describing a file's existence and access.
 */
package com.common.common;

import android.app.Application;
import android.content.Context;
import android.os.StatFs;

import java.io.File;

public class PermissionChecker {
    private static final PermissionChecker instance = new PermissionChecker();

    public static PermissionChecker getInstance() {
        return instance;
    }

    public long getAvailableSpace(Application app) {
        // Free bytes on the file system that holds the app's internal files directory, as StatFs
        // reports them for that path.
        return new StatFs(app.getFilesDir().getAbsolutePath()).getAvailableBytes();
    }

    // 0: readable and writable, 1: missing, 2: not readable, 3: read only
    public int checkFileStatus(Context ctx, File file) {
        if (file == null || !file.exists()) {
            return 1;
        }
        if (!file.canRead()) {
            return 2;
        }
        return file.canWrite() ? 0 : 3;
    }
}
