/*
 * Robolectric test checking that launch has started the crash SDK test double and that
 * BuglyReporter's static calls reach it: an extra becomes user data, a caught exception is posted
 * under its toString text, and the happened flag turns from false to true.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuglyReporterTest {

    @Test
    public void launchStartsTheSdkAndReporterCallsReachTheRegisteredProvider() {
        assertEquals("a1b2c3d4e5", CrashReport.getAppId());
        assertFalse(BuglyReporter.hasHappenedException());

        BuglyReporter.setExceptionExtras("level", "12");
        BuglyReporter.reportCaughtException(new IllegalStateException("piece lost"));

        assertEquals("12", CrashReport.getUserData(null, "level"));
        assertTrue(CrashReport.getPostedExceptions().contains(new IllegalStateException("piece lost").toString()));
        assertTrue(BuglyReporter.hasHappenedException());
    }
}
