/*
 * Application subclass that stores itself in a static field in its constructor, so curApp() works
 * as soon as the system creates the app. isRestored first asks UserAppHelper to restore app info
 * when not yet initialized. startActivity attaches optional extras and can finish the caller.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

public class UserApp extends Application {
    private static UserApp app;

    public UserApp() {
        app = this;
    }

    public static UserApp curApp() {
        return app;
    }

    public boolean isRestored() {
        if (!UserAppHelper.isInitialized()) {
            UserAppHelper.getInstance().restoreAppInfo();
        }
        return UserAppHelper.getInstance().getRestored();
    }

    public static void startActivity(Activity from, Class<? extends Activity> cls, boolean finish, Bundle extras) {
        Intent intent = new Intent(from, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
        if (finish) {
            from.finish();
        }
    }
}
