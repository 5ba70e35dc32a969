// Stand-in for the Mintegral SDK (com.mbridge.msdk): interstitial video: loads at once, plays as a placeholder over the activity, completes and
// closes after StubAds.SHOW_MS.
package com.mbridge.msdk.interstitialvideo.out;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.UUID;

import stubs.ads.StubAds;

public class MBInterstitialVideoHandler {
    private final Context context;
    private final MBridgeIds ids;
    private InterstitialVideoListener listener;
    private boolean ready;
    private String requestId;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        StubAds.post(() -> {
            if (listener == null) {
                return;
            }
            if (StubAds.fails("mintegral")) {
                listener.onVideoLoadFail(ids, "no fill");
                return;
            }
            ready = true;
            requestId = UUID.randomUUID().toString();
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getRequestId() {
        return requestId;
    }

    public void show() {
        if (!ready) {
            listener.onShowFail(ids, "not ready");
            return;
        }
        ready = false;
        InterstitialVideoListener l = listener;
        View v = StubAds.showFullScreen((Activity) context, "Mintegral video " + ids.getUnitId(), view -> l.onVideoAdClicked(ids));
        StubAds.post(() -> l.onAdShow(ids));
        // Always reports a completed view (RewardInfo true) and closes by itself, whereas a real
        // video waits for the user to close it.
        StubAds.postDelayed(() -> {
            l.onVideoComplete(ids);
            StubAds.remove(v);
            l.onAdClose(ids, new RewardInfo(true));
        }, StubAds.SHOW_MS);
    }
}
