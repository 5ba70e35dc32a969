/*
 * Singleton gate. isInitialized needs a non-null app and an initialized UserAppHelper. isAllowed
 * holds while UserAppHelper is not exiting, whatever app is passed.
 */
package com.common.common.utils;

import android.app.Application;

import com.common.common.UserAppHelper;

public class ReadyChecker {
    private static final ReadyChecker instance = new ReadyChecker();

    public static ReadyChecker getInstance() {
        return instance;
    }

    public boolean isInitialized(Application app) {
        return app != null && UserAppHelper.isInitialized();
    }

    public boolean isAllowed(Application app) {
        return !UserAppHelper.isExiting();
    }
}
