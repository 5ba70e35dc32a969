/*
 * Records the given activity as UserAppHelper's current activity.
 */
package lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.common.common.UserAppHelper;

public class ActivityHelper {

    public static void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        UserAppHelper.getInstance().setCurrentActivity(activity);
    }
}
