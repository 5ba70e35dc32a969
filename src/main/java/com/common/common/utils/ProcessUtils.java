/*
 * True when the current process name equals the package name, meaning the app's default main
 * process.
 */
package com.common.common.utils;

import android.app.Application;

public class ProcessUtils {

    public static boolean isMainProcess(Application app) {
        return app.getPackageName().equals(Application.getProcessName());
    }
}
