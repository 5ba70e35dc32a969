/*
 * Singleton holding platform-id helpers. It strips the two-digit suffix from long ids, asks
 * ApiAdapters whether a platform is an API platform, and maps a slot to the scene it is reported
 * under.
 */
package com.jh.utils;

import com.jh.adapters.ApiAdapters;

public class AdsPlatManager {
    private static AdsPlatManager instance;

    public static synchronized AdsPlatManager getInstance() {
        if (instance == null) {
            instance = new AdsPlatManager();
        }
        return instance;
    }

    /**
     * Ids above 10000 carry a two-digit suffix: 12345 is platform 123.
     */
    public int getRealPlatId(int platId) {
        // Integer division drops the last two digits. Exactly 10000 is not above the bound, so it
        // stays as it is.
        return platId > 10000 ? platId / 100 : platId;
    }

    public boolean isApiAdsPlat(int platId) {
        // The id is reduced first, so 12345 and 123 give the same answer.
        return ApiAdapters.getApiIds(getRealPlatId(platId)) != null;
    }

    /**
     * The scene a slot is reported under is its adzCode.
     */
    public String getSceneAdzCode(String adzCode) {
        return adzCode == null ? "" : adzCode;
    }
}
