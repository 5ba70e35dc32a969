/*
 * Singleton that starts the Pangle SDK once through SdkInitCallbacks, using the given key as the
 * app id. The SDK's answer is reported to the waiting callbacks through onInitResult.
 */
package com.jh.adapters;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PangleSdkManager extends SdkInitCallbacks {
    private static PangleSdkManager instance;

    public static synchronized PangleSdkManager getInstance() {
        if (instance == null) {
            instance = new PangleSdkManager();
        }
        return instance;
    }

    @Override
    protected void startInit(Context ctx, String appKey) {
        // The application context is used rather than whatever context the caller passed.
        PAGSdk.init(ctx.getApplicationContext(), new PAGConfig.Builder().appId(appKey).build(), new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                onInitResult(true, "");
            }

            @Override
            public void fail(int code, String msg) {
                // The failure data is the error code and message joined by a space; that string is
                // what waiting callbacks get in onInitFail.
                onInitResult(false, code + " " + msg);
            }
        });
    }
}
