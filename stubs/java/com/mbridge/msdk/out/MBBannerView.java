// Stand-in for the Mintegral SDK (com.mbridge.msdk): banner view: loads a bid payload at once, shows a placeholder, impression once on screen,
// click when tapped.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.UUID;

import stubs.ads.StubAds;

public class MBBannerView extends FrameLayout {
    private MBridgeIds ids;
    private BannerAdListener listener;
    private String requestId;

    public MBBannerView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(ids);
            }
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    /**
     * Empty here; the Mintegral SDK uses it to show or hide the banner's close button.
     */
    public void setAllowShowCloseBtn(boolean allow) {
    }

    /**
     * Ignored here, so the banner never refreshes; the Mintegral SDK refreshes it at this interval
     * in seconds.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String token) {
        StubAds.post(() -> {
            if (listener == null) {
                return;
            }
            if (StubAds.fails("mintegral")) {
                listener.onLoadFailed(ids, "no fill");
                return;
            }
            requestId = UUID.randomUUID().toString();
            removeAllViews();
            addView(StubAds.placeholder(getContext(), "Mintegral banner " + ids.getUnitId()));
            listener.onLoadSuccessed(ids);
            StubAds.onShown(this, () -> {
                if (listener != null) {
                    listener.onLogImpression(ids);
                }
            });
        });
    }

    public String getRequestId() {
        return requestId;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        listener = null;
        removeAllViews();
    }
}
