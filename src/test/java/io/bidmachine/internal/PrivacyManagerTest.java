/*
 * Checks how PrivacyManager merges publisher settings with platform data into a session's
 * restriction list. platform builds a RestrictionsDataSource from only a GDPR flag, consent info
 * and a CCPA string; its other values are fixed. restrictions wires a fresh manager and returns
 * one session's list. Settings and source are set before createSession, because the session
 * reflects what the manager holds when it is created.
 */
package io.bidmachine.internal;

import static io.bidmachine.internal.PrivacyRestriction.CCPA_OPT_OUT;
import static io.bidmachine.internal.PrivacyRestriction.COPPA;
import static io.bidmachine.internal.PrivacyRestriction.GDPR_NO_CONSENT;
import static io.bidmachine.internal.PrivacyRestriction.NONE;
import static io.bidmachine.internal.PrivacyRestriction.NON_PERSONALIZED;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyManagerTest {

    /**
     * COPPA and non-personalized are always null from this source, so any such restriction in a
     * result comes from the publisher settings.
     */
    private static RestrictionsDataSource platform(Boolean gdprApplies, ConsentInfo consent, String ccpa) {
        return new RestrictionsDataSource() {
            public Boolean getGdprApplies() { return gdprApplies; }
            public ConsentInfo getConsentInfo() { return consent; }
            public String getCcpa() { return ccpa; }
            public Boolean getCoppa() { return null; }
            public Boolean getNonPersonalized() { return null; }
            public String getCountry() { return "DE"; }
            public String getPlatformId() { return "android"; }
        };
    }

    /**
     * A null level is passed, because these checks look only at the restriction list.
     */
    private static List<PrivacyRestriction> restrictions(PublisherPrivacySettings publisher,
                                                         RestrictionsDataSource source) {
        PrivacyManager manager = new PrivacyManager();
        manager.setPublisherSettings(publisher);
        manager.setRestrictionsDataSource(source);
        return manager.createSession("s", null).getRestrictions();
    }

    @Test
    public void sessionMergesPublisherAndPlatformRestrictions() {
        PrivacyManager manager = new PrivacyManager();
        // A manager with no source still makes a session. Its list is only NONE, its level is
        // STRICT, and the PrivacyManager tag logs that platform data was read before init.
        PrivacySession empty = manager.createSession("s0", null);
        assertEquals(Collections.singletonList(NONE), empty.getRestrictions());
        assertEquals(PrivacyLevel.STRICT, empty.getLevel());
        assertEquals("Access to platform data before init", ShadowLog.getLogsForTag("PrivacyManager").get(0).msg);

        // updatePublisherSettings takes a function of the current settings. This one ignores its
        // input and sets the first two flags true, which put COPPA and NON_PERSONALIZED at the
        // head of the list.
        manager.updatePublisherSettings(s -> new PublisherPrivacySettings(true, true, null, null, null));
        manager.setRestrictionsDataSource(platform(true, new ConsentInfo(false, false), "1YYN"));
        PrivacySession session = manager.createSession("s1", PrivacyLevel.STRICT);
        // Publisher restrictions come first. GDPR_NO_CONSENT follows from consent (false, false),
        // then CCPA_OPT_OUT from "1YYN", whose third character is Y.
        assertEquals(Arrays.asList(COPPA, NON_PERSONALIZED, GDPR_NO_CONSENT, CCPA_OPT_OUT), session.getRestrictions());
        // The session's policy holds the same list, and the platform settings kept in the
        // restrictions info still carry the source's country.
        assertEquals(session.getRestrictions(), session.getPolicy().getRestrictions());
        assertEquals("DE", session.getRestrictionsInfo().getPlatformSettings().getCountry());
    }

    @Test
    public void gdprAndCcpaRules() {
        PublisherPrivacySettings none = new PublisherPrivacySettings(null, null, null, null, null);
        // expired consent counts as none; GDPR without consent info gives NONE
        assertEquals(Collections.singletonList(GDPR_NO_CONSENT),
                restrictions(none, platform(true, new ConsentInfo(true, true), null)));
        // GDPR applies but consent info is null, so the list is only NONE.
        assertEquals(Collections.singletonList(NONE), restrictions(none, platform(true, null, null)));
        // publisher values override the platform's
        assertEquals(Collections.singletonList(NONE), restrictions(
                new PublisherPrivacySettings(null, null, null, true, null),
                platform(true, new ConsentInfo(false, false), null)));
        // The publisher's third value, false, and its string "1NNN" stand in place of the
        // platform's data. Neither GDPR nor CCPA applies, since N is in the third position.
        assertEquals(Collections.singletonList(NONE), restrictions(
                new PublisherPrivacySettings(null, null, false, null, "1NNN"),
                platform(true, new ConsentInfo(false, false), "1YYN")));
        // CCPA: third character of a four-character string, any case
        assertEquals(Collections.singletonList(CCPA_OPT_OUT), restrictions(none, platform(null, null, "1-y-")));
        // "1YY" has only three characters, so it fails the length rule and gives NONE. "1-y-"
        // above passes because its third character is a lowercase y.
        assertEquals(Collections.singletonList(NONE), restrictions(none, platform(null, null, "1YY")));
    }
}
