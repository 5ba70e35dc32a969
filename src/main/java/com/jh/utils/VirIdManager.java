/*
 * Singleton that looks up virtual ids by parsing the online parameter on every call. The first
 * entry whose unionId and jhId both match wins, and null means no entry matched.
 */
package com.jh.utils;

import android.text.TextUtils;

import com.common.common.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import config.VirIds;

/**
 * Virtual ids of a mediating platform's child placements, from the online parameter
 * "pangle_vir_ids": a JSON array of {unionId, jhId, bidding, platformId, adzPlat, virId}.
 */
public class VirIdManager {
    private static VirIdManager instance;

    public static synchronized VirIdManager getInstance() {
        if (instance == null) {
            instance = new VirIdManager();
        }
        return instance;
    }

    public VirIds getPangleVirIdsByUnionId(String childPlacementId, String jhId) {
        String config = AppUtils.getOnlineConfigParams("pangle_vir_ids");
        // With no config or no child placement id, null is returned before any parsing.
        if (TextUtils.isEmpty(config) || TextUtils.isEmpty(childPlacementId)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(config);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // A null jhId never matches, because optString gives an empty string, not null,
                // for a missing field.
                if (childPlacementId.equals(item.optString("unionId")) && TextUtils.equals(jhId, item.optString("jhId"))) {
                    VirIds virIds = new VirIds();
                    // Missing fields become 0 or the empty string instead of failing the lookup.
                    virIds.bidding = item.optInt("bidding");
                    virIds.platformId = item.optString("platformId");
                    virIds.adzPlat = item.optString("adzPlat");
                    virIds.virId = item.optString("virId");
                    return virIds;
                }
            }
        } catch (Exception e) {
            // Malformed JSON, or an array element that is not an object, ends the scan here and
            // the lookup returns null.
            LogUtils.LogDByDebug("VirIdManager bad pangle_vir_ids " + e);
        }
        return null;
    }
}
