/*
 * Application start-up: after UserApp's own setup, it initializes the static library environment,
 * registers the shared activity lifecycle callbacks and then starts networking.
 */
package com.common.game.cocosh5;

import com.common.common.UserApp;
import com.common.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.common.common.utils.ActivityLifecycleUtils;

public class GameApp extends UserApp {

    @Override
    public void onCreate() {
        super.onCreate();
        UserAppEnv.initStaticLibrary(this);
        registerActivityLifecycleCallbacks(ActivityLifecycleUtils.getInstance(this).getLifecycleCallbacks());
        UserAppHelper.getInstance().initNetwork();
    }
}
