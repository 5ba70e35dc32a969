// Stand-in for the Mintegral SDK (com.mbridge.msdk): SDK core: init.
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

import stubs.ads.StubAds;

public class MBridgeSDK {
    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        StubAds.post(() -> {
            if (StubAds.fails("mintegral-init") || config.get("appId") == null || config.get("appId").isEmpty()) {
                listener.onInitFail("init failed: " + config);
                return;
            }
            listener.onInitSuccess();
        });
    }
}
