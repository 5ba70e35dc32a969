/*
 * Robolectric test of the online-time ticker. With the config ready and the lifecycle tracker
 * registered on the application, an activity is brought up and six simulated minutes are run. Each
 * minute should log one 60-second app_run, levels 1 and 2 should each be logged once, and the
 * uploaded count stored in shared preferences should read 2.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServers.count;
import static testsupport.TestServers.idleUntil;
import static testsupport.TestServers.logs;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.common.common.Fresh;
import com.common.common.utils.ActivityLifecycleUtils;
import com.common.common.utils.SharedPreferencesUtil;

import java.time.Duration;
import java.util.List;

import config.OnlineConfigManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.OnlineConfigServer;
import testsupport.TestServers;

@RunWith(RobolectricTestRunner.class)
public class OnLineTimeHelperTest {
    private static OnlineConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServers.startConfigServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void ticksReportAppRunAndEachMinuteMarkOnce() throws Exception {
        // Waits until the online config from the local server is ready before any ticking starts.
        idleUntil(OnlineConfigManager::isConfigReady);
        // Fresh.process is applied to ActivityLifecycleUtils before its callbacks are registered,
        // so the activity set up next is seen by them.
        Fresh.process(ActivityLifecycleUtils.class);
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(ActivityLifecycleUtils.getInstance(app).getLifecycleCallbacks());
        Robolectric.buildActivity(Activity.class).setup();
        // Six 60-second steps of the main looper, one app_run each, giving six in all.
        for (int minute = 0; minute < 6; minute++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        }

        List<String> sink = logs("COM-AnalyticsManager");
        assertEquals(6, count(sink, "\"event\":\"app_run\"", "\"_duration\":60"));
        assertEquals(1, count(sink, "\"event\":\"app_run_level\"", "\"level\":1"));
        assertEquals(1, count(sink, "\"event\":\"app_run_level\"", "\"level\":2"));
        // Only two level events in total: no level beyond 2 is reached in six minutes.
        assertEquals(2, count(sink, "\"event\":\"app_run_level\""));
        // The count is stored as a string, and 2 matches the two level events.
        assertEquals("2", SharedPreferencesUtil.getInstance().getString("liveTimeUpedCount", "0"));
    }
}
