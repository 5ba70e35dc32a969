/*
 * Launch screen that polls UserAppHelper on the main thread until its start-up tasks are done.
 * onCreate registers the activity and posts the first check at once. Each check marks
 * initialization done, notifies the task callbacks and calls initSuccess; or calls initFail once
 * INIT_TIMEOUT has passed; or schedules itself again after CHECK_INTERVAL.
 */
package com.common.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.common.common.UserAppHelper;

public abstract class LaunchActivity extends Activity {
    static final long INIT_TIMEOUT = 5000;
    private static final long CHECK_INTERVAL = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long initStart;

    private final Runnable initCheck = new Runnable() {
        @Override
        public void run() {
            if (UserAppHelper.getInstance().isAllTasksDone()) {
                UserAppHelper.markInitialized();
                UserAppHelper.getInstance().notifyTaskCallbacks();
                initSuccess();
            } else if (SystemClock.uptimeMillis() - initStart >= INIT_TIMEOUT) {
                initFail();
            } else {
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserAppHelper.getInstance().attachContext(this);
        UserAppHelper.getInstance().setCurrentActivity(this);
        initStart = SystemClock.uptimeMillis();
        handler.post(initCheck);
    }

    @Override
    protected void onDestroy() {
        // Stops the polling so no check runs against a destroyed activity.
        handler.removeCallbacks(initCheck);
        super.onDestroy();
    }

    public abstract void initSuccess();

    public abstract void initFail();
}
