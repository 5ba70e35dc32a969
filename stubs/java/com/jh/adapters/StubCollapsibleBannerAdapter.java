// Stands in for an ad network's collapsible-banner adapter (the tree has none): it loads at once, or fails when its
// platform id is listed in the setting "stubs.ads.fail"; on show it puts a plain placeholder into the banner view and
// reports the impression; a click on the placeholder is reported as the ad's click.
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import config.AdPlatConfig;
import config.AdPlatformRequest;
import listeners.CollapsibleBannerAdListener;

public class StubCollapsibleBannerAdapter extends CollapsibleBannerAdapter {
    public static final int ADPLAT_ID = 901;
    private boolean loaded;
    private TextView placeholder;

    public StubCollapsibleBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adzConfig, AdPlatformRequest adPlatConfig, CollapsibleBannerAdListener listener) {
        super(viewGroup, context, adzConfig, adPlatConfig, listener);
    }

    static boolean loads(int platId) {
        return !("," + System.getProperty("stubs.ads.fail", "") + ",").contains("," + platId + ",");
    }

    @Override
    public boolean startRequestAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = loads(getAdPlatId());
                if (loaded) {
                    notifyRequestAdSuccess();
                } else {
                    notifyRequestAdFail(3, "no fill");
                }
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        loaded = false;
        placeholder = new TextView(ctx);
        placeholder.setText("collapsible banner " + getAdPlatId());
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClickAd();
            }
        });
        rootView.removeAllViews();
        rootView.addView(placeholder);
        notifyShowAd();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onFinishClearCache() {
        loaded = false;
        if (placeholder != null && placeholder.getParent() != null) {
            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
        }
    }
}
