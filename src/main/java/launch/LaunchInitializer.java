package launch;

import android.app.Application;

import com.common.common.utils.AppLog;

public class LaunchInitializer {

    public static void init(Application app) {
        AppLog.log("COM-LaunchInitializer", "register providers");
    }
}
