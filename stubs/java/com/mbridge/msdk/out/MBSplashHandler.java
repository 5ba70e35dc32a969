// Stand-in for the Mintegral SDK (com.mbridge.msdk): splash ad: preloads at once (by unit or by bid token), shows a placeholder in the given
// container and dismisses itself after StubAds.SHOW_MS.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;
import java.util.UUID;

import stubs.ads.StubAds;

public class MBSplashHandler {
    private final Activity activity;
    private final MBridgeIds ids;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean ready;
    private String token;
    private String requestId;

    public MBSplashHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    /**
     * Empty in this stub, so the flag has no effect; the Mintegral SDK applies it to the splash it
     * shows.
     */
    public void setSupportZoomOut(boolean support) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void preLoad() {
        preLoadByToken(null);
    }

    public void preLoadByToken(String token) {
        StubAds.post(() -> {
            if (StubAds.fails("mintegral")) {
                if (loadListener != null) {
                    loadListener.onLoadFailed(ids, "no fill", 1);
                }
                return;
            }
            this.token = token;
            ready = true;
            requestId = UUID.randomUUID().toString();
            if (loadListener != null) {
                loadListener.onLoadSuccessed(ids, 1);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isReady(String token) {
        return ready && Objects.equals(this.token, token);
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCreativeIdWithUnitId() {
        return ids.getUnitId() + "_" + requestId;
    }

    public void show(ViewGroup container) {
        show(container, token);
    }

    public void show(ViewGroup container, String token) {
        if (!isReady(token)) {
            if (showListener != null) {
                showListener.onShowFailed(ids, "not ready");
            }
            return;
        }
        ready = false;
        View v = StubAds.placeholder(activity, "Mintegral splash " + ids.getUnitId());
        v.setOnClickListener(view -> {
            if (showListener != null) {
                showListener.onAdClicked(ids);
            }
        });
        container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StubAds.post(() -> {
            if (showListener != null) {
                showListener.onShowSuccessed(ids);
            }
        });
        StubAds.postDelayed(() -> {
            if (showListener != null) {
                showListener.onDismiss(ids, 2);
            }
        }, StubAds.SHOW_MS);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        ready = false;
        loadListener = null;
        showListener = null;
    }
}
