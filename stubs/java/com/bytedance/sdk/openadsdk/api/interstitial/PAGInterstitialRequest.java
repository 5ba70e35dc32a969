// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api): interstitial request.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.content.Context;

public class PAGInterstitialRequest {
    public PAGInterstitialRequest(Context context) {
    }
}
