/*
 * Robolectric tests for the install-referrer provider reached through the service locator, using a
 * stub whose referrer string and connect response come from system properties. At launch the
 * referrer is read, a success flag is stored in shared preferences and the values are reported to
 * the analytics sink; the tests wait on that flag before asserting. A further read after success
 * is logged but not reported again, and failed connections leave the flag false with no new
 * report.
 */
package app.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServers.count;
import static testsupport.TestServers.idleUntil;
import static testsupport.TestServers.logs;

import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.installreferrer.InstallReferrerProvider;

import locator.ServiceLocator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleInstallReferrerManagerTest {

    @BeforeClass
    public static void referrer() {
        // Set before any test's application starts, so the launch-time read sees this referrer.
        System.setProperty("stubs.installreferrer",
                "utm_source=ads_net|spring|banner&utm_medium=cpc&utm_source_package=com.android.vending&gclid=g42");
    }

    @AfterClass
    public static void noReferrer() {
        System.clearProperty("stubs.installreferrer");
    }

    @Test
    public void launchReadsTheReferrerOnceCachesAndReportsIt() throws Exception {
        idleUntil(() -> SharedPreferencesUtil.getInstance().getBoolean("install_referrer_result", false));
        InstallReferrerProvider provider = ServiceLocator.getInstance().getProvider(InstallReferrerProvider.class);
        // The expected source keeps the pipe-separated parts of the stub value and ends with one
        // more pipe.
        assertEquals("ads_net|spring|banner|", provider.getAdsUtmSource());
        assertEquals(1, count(logs("COM-AnalyticsManager"), "\"event\":\"user_property\"", "\"name\":\"google_utm_source\"", "ads_net|spring|banner"));
        assertEquals(1, count(logs("COM-AnalyticsManager"), "\"event\":\"google_install_referrer\"", "\"google_utm_medium\":\"cpc\"",
                "\"google_gclid\":\"g42\"", "\"utm_source_type\":\"advanta_ad_campaign\"", "\"google_utm_source_package\":\"com.android.vending\""));

        // Asking again after a successful read only logs the manager's message for that case; the
        // report count stays at one.
        provider.initInstallReferrer();
        idleUntil(() -> logs("GoogleInstallReferrerManager").contains("已获取安装来源！"));
        assertEquals(1, count(logs("COM-AnalyticsManager"), "\"event\":\"google_install_referrer\""));
    }

    @Test
    public void unsupportedOrUnavailableServiceReportsNothingAndLeavesTheFlag() throws Exception {
        InstallReferrerProvider provider = ServiceLocator.getInstance().getProvider(InstallReferrerProvider.class);
        idleUntil(() -> SharedPreferencesUtil.getInstance().getBoolean("install_referrer_result", false));
        for (int code : new int[]{InstallReferrerResponse.FEATURE_NOT_SUPPORTED, InstallReferrerResponse.SERVICE_UNAVAILABLE}) {
            // The flag is reset before each attempt, so the check afterwards shows that a failed
            // connection does not set it.
            SharedPreferencesUtil.getInstance().setBoolean("install_referrer_result", false);
            // The stub answers the next connect with this response code; the manager logs the
            // code, which is what the wait below matches.
            System.setProperty("stubs.installreferrer.response", String.valueOf(code));
            provider.initInstallReferrer();
            idleUntil(() -> logs("GoogleInstallReferrerManager").contains("Connect result：" + code));
            assertFalse(SharedPreferencesUtil.getInstance().getBoolean("install_referrer_result", false));
        }
        // Cleared so later tests get the stub's default response.
        System.clearProperty("stubs.installreferrer.response");
        assertEquals(1, count(logs("COM-AnalyticsManager"), "\"event\":\"google_install_referrer\""));
        // The source cached at launch survives the failed reads.
        assertTrue(provider.getAdsUtmSource().startsWith("ads_net"));
    }
}
