/*
 * Drives Robolectric activities through their lifecycles and checks what ActivityLifecycleUtils
 * derives from them: the stack and top activity exposed by UserAppHelper, visibility, the
 * background flag, foreground and background events, a new session id, and analytics log lines.
 * The tracker's callbacks are registered on the application by hand, and a listener records events
 * in order.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServers.count;
import static testsupport.TestServers.logs;

import android.app.Activity;
import android.app.Application;

import com.common.common.AppStateListener;
import com.common.common.Fresh;
import com.common.common.UserAppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleUtilsTest {

    @Test
    public void tracksActivitiesAndForegroundBackground() {
        // Resets the tracker singleton, so the callbacks and listener below start from empty
        // state.
        Fresh.process(ActivityLifecycleUtils.class);
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(ActivityLifecycleUtils.getInstance(app).getLifecycleCallbacks());
        List<String> events = new ArrayList<>();
        ActivityLifecycleUtils.getInstance(app).addListener(new AppStateListener() {
            @Override
            public void onAppEnterForeground() {
                events.add("foreground");
            }

            @Override
            public void onAppEnterBackground() {
                events.add("background");
            }
        });
        // Read before any activity starts, so the later comparison shows that starting activities
        // changes the session id.
        String session = UserAppHelper.getSessionId();

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The most recently created activity is on top, and both are tracked.
        assertSame(second.get(), UserAppHelper.getTopActivity());
        assertEquals(2, UserAppHelper.getActivities().size());
        assertTrue(UserAppHelper.isActivityVisible());
        assertNotEquals(session, UserAppHelper.getSessionId());

        // Destroying the top activity uncovers the first one. The app stays in the foreground
        // because first is still started.
        second.pause().stop().destroy();
        assertSame(first.get(), UserAppHelper.getTopActivity());
        assertFalse(ActivityLifecycleUtils.getInstance(app).isInBackground());
        // Stopping the last started activity switches the app to background and ends visibility.
        first.pause().stop();
        assertTrue(ActivityLifecycleUtils.getInstance(app).isInBackground());
        assertFalse(UserAppHelper.isActivityVisible());
        // Starting first again brings the app back and adds the third event.
        first.start();
        // Two activities starting together produce only one foreground event.
        assertEquals(List.of("foreground", "background", "foreground"), events);
        List<String> sink = logs("COM-AnalyticsManager");
        // two activities, each seen by the app's callbacks and by this test's
        assertEquals(4, count(sink, "\"event\":\"act_onCreate\"", "\"activity\":\"android.app.Activity\""));
        assertEquals(4, count(sink, "\"event\":\"act_onResume\"", "\"activity\":\"android.app.Activity\""));
    }
}
