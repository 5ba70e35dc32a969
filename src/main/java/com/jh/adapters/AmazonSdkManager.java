/*
 * Singleton that starts the Amazon ad SDK with the app key and, straight away, reports
 * AdRegistration.isInitialized as the result. It also turns bid price points into numbers.
 */
package com.jh.adapters;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.common.common.utils.ValueConverter;

public class AmazonSdkManager extends SdkInitCallbacks {
    private static AmazonSdkManager instance;

    public static synchronized AmazonSdkManager getInstance() {
        if (instance == null) {
            instance = new AmazonSdkManager();
        }
        return instance;
    }

    /**
     * The bid's price point is the price in thousandths; "2500" is 2.5 once divided by 1000.
     */
    public static double getPrice(String pricePoint) {
        // Returns ValueConverter's double for the string, with 0.0 as the default.
        return ValueConverter.toDoubleOrDefault(pricePoint, 0.0);
    }

    @Override
    protected void startInit(Context ctx, String appKey) {
        AdRegistration.getInstance(appKey, ctx.getApplicationContext());
        // The app key is passed in the message argument of onInitResult.
        onInitResult(AdRegistration.isInitialized(), appKey);
    }
}
