/*
 * Reads IAB TCF consent values from default SharedPreferences; a missing key counts as no TCF, not
 * in the EEA, and no consent.
 */
package consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.common.common.UserAppHelper;

public class ConsentManager {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isTcfEnabled() {
        // True whenever any non-empty TC string is stored.
        return !TextUtils.isEmpty(prefs(UserAppHelper.getApplication()).getString("IABTCF_TCString", ""));
    }

    public static boolean isInEea() {
        return prefs(UserAppHelper.getApplication()).getInt("IABTCF_gdprApplies", 0) == 1;
    }

    public static boolean hasConsentForDataUsage(Context context) {
        return hasPurposeConsent(context, 1);
    }

    public static boolean hasConsentForAdsPersonalization(Context context) {
        // Personalisation needs both purposes 3 and 4.
        return hasPurposeConsent(context, 3) && hasPurposeConsent(context, 4);
    }

    private static boolean hasPurposeConsent(Context context, int purpose) {
        String consents = prefs(context).getString("IABTCF_PurposeConsents", "");
        // Purpose n is character n-1, so with "1101" purpose 1 passes and purpose 3 fails; a
        // string shorter than n fails.
        return consents.length() >= purpose && consents.charAt(purpose - 1) == '1';
    }
}
