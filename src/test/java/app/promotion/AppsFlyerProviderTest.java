/*
 * Robolectric tests that drive the attribution helper and provider against the SDK test double,
 * checking that events are held until a session starts and then forwarded. Class setup starts a
 * config server and resets static singleton fields by reflection, so the first use builds a new
 * provider and an uninitialized helper; the teardown stops the server. The first test goes through
 * the static helper facade and the provider singleton. The second builds its own provider and
 * advances the main looper to release a held report.
 */
package app.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServers.count;
import static testsupport.TestServers.idleUntil;
import static testsupport.TestServers.logs;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.stats.AppsFlyerHelper;

import com.appsflyer.AppsFlyerLib;
import com.common.common.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.OnlineConfigServer;
import testsupport.TestServers;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerProviderTest {
    private static OnlineConfigServer server;

    // Each test's Application is a new process: the singletons start empty, as on a device
    @BeforeClass
    public static void freshProcess() throws Exception {
        server = TestServers.startConfigServer();
        // Nulling these fields forces the helper to create and initialize a provider on first use,
        // which the hold-until-start assertions depend on.
        clear(AppsFlyerProviderImpl.class, "instance", null);
        clear(AppsFlyerHelper.class, "provider", null);
        clear(AppsFlyerHelper.class, "initialized", false);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Writes a static field by reflection; the null receiver works only because every field named
     * here is static, and a wrong name throws NoSuchFieldException out of the class setup.
     */
    private static void clear(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Counts only names shaped like day_<digits>_start, e.g. day_1_start, so the other events in
     * the same list don't disturb the once-per-day checks.
     */
    private static long dayReports(List<String> events) {
        return events.stream().filter(e -> e.matches("day_\\d+_start")).count();
    }

    @Test
    public void launchInitHoldsEventsUntilSessionStartThenTracks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The consent keys are written before the session starts, so the consent data asserted
        // after startLogSession is built from them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_PurposeConsents", "1101").apply();
        AppsFlyerLib sdk = AppsFlyerLib.getInstance();
        // The list is kept and read again later, and it shows events logged after this point.
        List<String> events = sdk.getLoggedEventNames();
        AppsFlyerHelper.onNextDayStart(app);
        AppsFlyerHelper.reportOnLineLevel(3);
        // Draining the main looper runs any posted work, so the next checks show the SDK still not
        // started and nothing logged even after queued tasks ran.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sdk.isStarted());
        assertEquals(Collections.emptyList(), events);

        // Starting the session releases the held day report, so exactly one day report appears
        // right after this call.
        AppsFlyerHelper.startLogSession();
        assertTrue(sdk.getConsentData().isUserSubjectToGDPR);
        assertTrue(sdk.getConsentData().hasConsentForDataUsage);
        assertFalse(sdk.getConsentData().hasConsentForAdsPersonalization);
        assertTrue(sdk.getCustomerUserId().contains("|"));
        assertEquals(1, dayReports(events));
        // Waits for exactly one success callback in the analytics sink before comparing the stored
        // UID with the SDK's.
        idleUntil(() -> count(logs("COM-AnalyticsManager"), "\"event\":\"af_callback\"", "\"status\":\"success\"") == 1);
        assertEquals(sdk.getAppsFlyerUID(app), SharedPreferencesUtil.getInstance().getString(app, "APPSFLY_ID", ""));

        // A second day start in the same run is not reported again; the day count stays at 1.
        AppsFlyerHelper.onNextDayStart(app);
        AppsFlyerHelper.trackEventMap("level_up", Collections.singletonMap("level", 4));
        AppsFlyerHelper.trackSimpleEvent("tutorial_done");
        AppsFlyerHelper.reportOnLineLevel(5);
        // A revenue of 10 is expected to arrive in the in_app_purchase event as 7.
        AppsFlyerProviderImpl.getInstance().reportRevenue(app, 10f, "coins", "pack_1", "USD");
        assertEquals(1, dayReports(events));
        assertEquals(4, sdk.getLoggedEventValues("level_up").get("level"));
        assertTrue(events.contains("tutorial_done"));
        assertEquals(5, sdk.getLoggedEventValues("af_level_achieved").get("af_level"));
        assertTrue(events.contains("time_level_5"));
        assertEquals(7f, (Float) sdk.getLoggedEventValues("in_app_purchase").get("af_revenue"), 0.001f);
    }

    @Test
    public void automaticDelayedStartOpensTheGateAndSendsTheHeldDayReport() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the AppLocation meta-data to 0 before the provider is created and initialized.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putInt("AppLocation", 0);
        AppsFlyerProviderImpl provider = new AppsFlyerProviderImpl();
        // After this init the SDK is not started yet, so the day report below is held rather than
        // logged.
        provider.init(app, true);
        provider.reportDayRetention(app);
        List<String> events = AppsFlyerLib.getInstance().getLoggedEventNames();
        assertEquals(0, dayReports(events));

        // Within 240 simulated seconds the delayed start runs and sends the held report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(240));
        assertEquals(1, dayReports(events));
        // Once started, events are logged at once with no hold.
        provider.reportTimeLevel(10);
        assertTrue(events.contains("time_level_10"));
    }
}
