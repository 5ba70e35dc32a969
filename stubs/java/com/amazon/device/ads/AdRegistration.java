// Stand-in for Amazon Publisher Services (com.amazon.device.ads): SDK registration (init).
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static volatile AdRegistration instance;

    private AdRegistration() {
    }

    public static AdRegistration getInstance(String appKey, Context context) {
        if (instance == null && appKey != null && !appKey.isEmpty()) {
            instance = new AdRegistration();
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }
}
