package launch;

import com.common.common.UserAppHelper;
import com.common.common.utils.AppLaunchTracker;
import com.common.common.utils.AppLog;

public class LaunchTask {

    public static void start() {
        AppLog.log("COM-LaunchTask", "start launch tasks");
        AppLaunchTracker.getInstance().recordLaunch(UserAppHelper.getApplication());
    }
}
