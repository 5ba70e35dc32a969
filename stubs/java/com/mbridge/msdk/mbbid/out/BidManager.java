// Stand-in for the Mintegral SDK (com.mbridge.msdk): the buyer id sent with server-side bids.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import stubs.ads.StubAds;

public class BidManager {
    public static String getBuyerUid(Context context) {
        return StubAds.token("mintegral");
    }
}
