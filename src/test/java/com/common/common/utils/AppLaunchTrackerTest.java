/*
 * Checks AppLaunchTracker's launch counter and install-day arithmetic. Fresh.process resets the
 * singleton to stand for a new process, while shared preferences persist across it.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.common.common.Fresh;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTrackerTest {
    private Application app;

    @Before
    public void newProcess() {
        app = RuntimeEnvironment.getApplication();
        Fresh.process(AppLaunchTracker.class);
    }

    @Test
    public void countsLaunchesAndInstallDays() {
        AppLaunchTracker tracker = AppLaunchTracker.getInstance();
        // The count starts from whatever earlier tests left in preferences, so only the increment
        // is asserted.
        int launches = tracker.getLaunchCount();
        tracker.recordLaunch(app);
        assertEquals(launches + 1, tracker.getLaunchCount());
        assertFalse(tracker.isFirstLaunch());
        // The count survives the reset, so it comes from storage and not only from the discarded
        // instance.
        Fresh.process(AppLaunchTracker.class);
        assertEquals(launches + 1, AppLaunchTracker.getInstance().getLaunchCount());

        // On the install day the day index is 1.
        assertEquals(1, AppLaunchTracker.getInstance().getDayIndex(app));

        // The value is in seconds since the epoch, two days and one minute ago. The extra minute
        // keeps it clearly past the two-day mark.
        int twoDaysAgo = (int) (System.currentTimeMillis() / 1000L - 2 * 24 * 3600 - 60);
        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putInt("user_firstPlayTime", twoDaysAgo).commit();
        // Two whole days elapsed plus one gives day 3.
        assertEquals(3, AppLaunchTracker.getInstance().getDayIndex(app));
        assertEquals(twoDaysAgo, AppLaunchTracker.getFirstPlayTime(app));
    }

    @Test
    public void nextProcessStartsAfterDayCountsShareTheLaunchTimeKey() {
        // Reading play days, then restarting and recording a launch, must still leave day 1
        // allowed.
        AppLaunchTracker.getInstance().getPlayDays(AppLaunchTracker.getInstance().getDayIndex(app));
        Fresh.process(AppLaunchTracker.class);
        AppLaunchTracker.getInstance().recordLaunch(app);
        assertTrue(AppLaunchTracker.getInstance().checkDayAllowed(1));
    }
}
