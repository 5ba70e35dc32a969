/*
 * Reads the remove-ads flag from shared preferences under KEY_REMOVE_ADS, with false as the
 * default.
 */
package com.jh.utils;

import com.common.common.utils.SharedPreferencesUtil;

public class AdsUtils {
    public static final String KEY_REMOVE_ADS = "ads_remove_ads_purchased";

    /**
     * Whether the player bought "remove ads". There is no billing here, so it answers "not
     * purchased" unless the purchase flag was stored.
     */
    public static boolean isOpenRemoveAds() {
        return SharedPreferencesUtil.getInstance().getBoolean(KEY_REMOVE_ADS, false);
    }
}
