/*
 * Checks the launch flow. StartAct holds back opening GameAct until every registered init task is
 * done, and opens it anyway after a timeout unless it is finishing. GameAct created without
 * StartAct before it marks the app as restored. Fresh.process runs before each test, and idle
 * advances Robolectric's main-looper clock, so StartAct's delayed posts run without real waiting.
 */
package com.zaldetec.game.jigsaw.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.common.common.Fresh;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.AppLaunchTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void newProcess() {
        Fresh.process();
    }

    private static void idle(long millis) {
        // Advances the main looper's virtual clock by millis and runs everything posted up to that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startActWaitsForTasksThenOpensGameAct() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApp);
        assertSame(app, UserAppHelper.getApplication());
        assertSame(app, UserApp.curApp());
        // The test expects exactly one recorded launch for the process.
        assertEquals(1, AppLaunchTracker.getInstance().getLaunchCount());

        // The task is registered before StartAct is built, so StartAct finds one open task, and
        // after one second it still has not started anything.
        UserAppHelper.getInstance().registerTask("sdk_init", true);
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        assertSame(start, UserAppHelper.getTopActivity());
        assertSame(start, UserAppHelper.getInstance().getContext());
        idle(1000);
        assertNull(shadowOf(start).getNextStartedActivity());

        // Marking the same task name done releases the wait. Within the next second StartAct
        // starts GameAct and finishes itself, and isInitialized turns true.
        UserAppHelper.getInstance().markTaskDone("sdk_init", true);
        idle(1000);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(GameAct.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertTrue(UserAppHelper.isInitialized());

        // GameAct opened with the intent that StartAct sent counts as a normal launch, so
        // getRestored stays false.
        Robolectric.buildActivity(GameAct.class, next).setup();
        assertFalse(UserAppHelper.getInstance().getRestored());
    }

    @Test
    public void initFailStillOpensGameActUnlessFinishing() {
        UserAppHelper.getInstance().registerTask("never_done", true);
        StartAct start = Robolectric.buildActivity(StartAct.class).setup().get();
        // The task is never marked done. Nothing has started at 4000 ms, but GameAct opens by 6000
        // ms (4000 + 2000) while isInitialized stays false, so the fallback falls between those
        // two times.
        idle(4000);
        assertNull(shadowOf(start).getNextStartedActivity());
        idle(2000);
        assertEquals(GameAct.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserAppHelper.isInitialized());

        StartAct leaving = Robolectric.buildActivity(StartAct.class).setup().get();
        // A StartAct that is already finishing never starts GameAct, even after 6000 ms, which is
        // longer than the fallback above.
        leaving.finish();
        idle(6000);
        assertNull(shadowOf(leaving).getNextStartedActivity());
    }

    @Test
    public void processRestoredStraightIntoGameActRestoresAppInfo() {
        // GameAct built directly, with no StartAct before it, sets getRestored to true.
        Robolectric.buildActivity(GameAct.class).setup();
        assertTrue(UserAppHelper.getInstance().getRestored());
    }
}
