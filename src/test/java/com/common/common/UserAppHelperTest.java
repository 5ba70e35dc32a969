/*
 * Exercises UserAppHelper as a process-wide singleton: start-up task bookkeeping across a
 * simulated restart, the exit path, and its static accessors for saved preferences, debug status
 * and device and app data. Every test first calls Fresh.process so statics left by earlier
 * Robolectric tests do not leak in. The exit test blocks System.exit with a SecurityManager, so
 * the JVM keeps running and the state after exit can still be checked.
 */
package com.common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.common.common.utils.ActivityLifecycleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserAppHelperTest {
    private Application app;

    @Before
    public void newProcess() {
        // With no classes passed, only UserAppHelper's own statics are reset.
        Fresh.process();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startTasksNotRunEveryStartStayDone() {
        UserAppHelper helper = UserAppHelper.getInstance();
        // With no tasks registered, all tasks count as done.
        assertTrue(helper.isAllTasksDone());
        // The boolean says whether the task must be done again on every start. agree_privacy
        // passes false and load_config passes true.
        helper.registerTask("agree_privacy", false);
        helper.registerTask("load_config", true);
        assertFalse(helper.isAllTasksDone());
        helper.markTaskDone("agree_privacy", false);
        helper.markTaskDone("load_config", true);
        assertTrue(helper.isAllTasksDone());

        // A simulated restart clears only the statics Fresh resets. agree_privacy's done mark
        // outlives it, while load_config is pending again once registered.
        Fresh.process();
        helper = UserAppHelper.getInstance();
        helper.registerTask("agree_privacy", false);
        assertTrue(helper.isAllTasksDone());
        helper.registerTask("load_config", true);
        assertFalse(helper.isAllTasksDone());
        // initialized is one of the reset statics, so it stays false in the new process until
        // markInitialized runs.
        assertFalse(UserAppHelper.isInitialized());
        UserAppHelper.markInitialized();
        assertTrue(UserAppHelper.isInitialized());
    }

    @Test
    public void exitSavesStateFinishesActivitiesAndKillsProcesses() {
        // An activity on the tracked stack, for exitApp to finish.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow ActivityManager lists this app's process and one from another package. Only
        // the first should be killed.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 4242, null);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("other.app", 4343, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(own, other));
        // Clears kill records from earlier tests so wasKilled reflects only this run.
        ShadowProcess.clearKilledProcesses();
        SecurityManager previous = System.getSecurityManager();
        // The replacement manager permits everything except exit. This turns System.exit into an
        // exception carrying the status, so exitApp's last step can be seen without stopping the
        // JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            UserAppHelper.getInstance().exitApp();
            // Getting here means exitApp returned without calling System.exit.
            fail("exitApp returned");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so later tests in this JVM are not blocked from exiting.
            System.setSecurityManager(previous);
        }
        // exitApp stores a positive exit_time in the com_common_state preferences before it exits.
        assertTrue(app.getSharedPreferences("com_common_state", Context.MODE_PRIVATE).getLong("exit_time", 0) > 0);
        // Either outcome is accepted: the activity may be marked finishing, or it may already be
        // gone from the tracked stack.
        assertTrue(game.isFinishing() || !ActivityLifecycleUtils.getInstance(app).getActivityStack().contains(game));
        // Pid 4242 belongs to the process named after this package; 4343 belongs to another
        // package and must survive.
        assertTrue(ShadowProcess.wasKilled(4242));
        assertFalse(ShadowProcess.wasKilled(4343));
        // The exiting flag stays set after the blocked exit.
        assertTrue(UserAppHelper.isExiting());
    }

    @Test
    public void staticsGiveSavedPrefsDeviceAndAppInfo() {
        // The setters and getters ending in 2 round-trip through stored preferences. The defaults
        // passed to the getters apply only when a key is absent.
        UserAppHelper.setString2("nick", "anna");
        UserAppHelper.setInt2("level", 12);
        UserAppHelper.setBoolean2("sound", true);
        assertEquals("anna", UserAppHelper.getString2("nick", ""));
        assertEquals(12, UserAppHelper.getInt2("level", 0));
        assertTrue(UserAppHelper.getBoolean2("sound", false));

        // With status 1 stored, asking with 1 gives 1 and asking with 2 gives 0.
        UserAppHelper.setDebugStatus(1);
        assertEquals(1, UserAppHelper.getDebugStatus(1));
        assertEquals(0, UserAppHelper.getDebugStatus(2));

        // These are fixed values of the app under test, so changing its version or names breaks
        // these checks.
        assertEquals("5.351", UserAppHelper.getVersionName(app));
        assertEquals("Jigsaw Puzzles", UserAppHelper.getAppName());
        assertEquals("C_GAME_APP", UserAppHelper.getAppTypeName());
        assertFalse(UserAppHelper.getDeviceId().isEmpty());
        // The uuid is stable across calls.
        assertEquals(UserAppHelper.getUuid(app), UserAppHelper.getUuid(app));
        assertNotEquals("", UserAppHelper.getNetworkType(app));
        // A file that does not exist yields status 1.
        assertEquals(1, UserAppHelper.checkFileStatus(app, new java.io.File(app.getFilesDir(), "missing")));
    }
}
