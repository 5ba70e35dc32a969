/*
 * Checks whether a platform id appears in a comma-separated online config list.
 */
package com.jh.adapters;

import com.common.common.AppUtils;

/**
 * The platforms served through the in-house API adapter (the adapter whose ADPLAT_ID is 0). They
 * are listed by the online parameter "api_ad_plat_ids" ("701,702").
 */
public class ApiAdapters {

    /**
     * The platform id when it is an API platform, else null.
     */
    public static Integer getApiIds(int platId) {
        String ids = AppUtils.getOnlineConfigParams("api_ad_plat_ids");
        if (ids == null) {
            return null;
        }
        // Entries are trimmed before comparing, so "701, 702" still matches 702. A missing
        // parameter means no platform is an API platform.
        for (String id : ids.split(",")) {
            if (id.trim().equals(String.valueOf(platId))) {
                return platId;
            }
        }
        return null;
    }
}
