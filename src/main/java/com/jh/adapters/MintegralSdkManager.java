/*
 * Singleton that starts the Mintegral SDK once through SdkInitCallbacks. It turns the SDK's
 * success or failure into onInitResult, which releases every callback queued while the start was
 * running.
 */
package com.jh.adapters;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

/**
 * Starts Mintegral from the platform's ad ids "appId,appKey,unitId".
 */
public class MintegralSdkManager extends SdkInitCallbacks {
    private static MintegralSdkManager instance;

    public static synchronized MintegralSdkManager getInstance() {
        if (instance == null) {
            instance = new MintegralSdkManager();
        }
        return instance;
    }

    @Override
    protected void startInit(Context ctx, String adIdVals) {
        // Only the first two comma-separated ids are used. With "a,b,c" the SDK gets a and b; with
        // no comma the second id is the empty string.
        String[] ids = adIdVals.split(",");
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        sdk.init(sdk.getMBConfigurationMap(ids[0], ids.length > 1 ? ids[1] : ""), ctx.getApplicationContext(), new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                onInitResult(true, "");
            }

            @Override
            public void onInitFail(String errorMsg) {
                // The SDK's error message becomes the failure data that each waiting callback's
                // onInitFail receives.
                onInitResult(false, errorMsg);
            }
        });
    }
}
