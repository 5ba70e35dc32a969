// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api): SDK entry: init.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

import stubs.ads.StubAds;

public class PAGSdk {
    private static volatile boolean initSuccess;

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        StubAds.post(() -> {
            if (StubAds.fails("pangle-init")) {
                callback.fail(4000, "init failed: " + config.getAppId());
                return;
            }
            initSuccess = true;
            callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }
}
