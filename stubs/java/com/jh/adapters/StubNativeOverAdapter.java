// Stands in for an audio/"native-over" ad network's adapter (the tree has none): it loads at once, or fails when its
// platform id is listed in the setting "stubs.ads.fail"; on show it reports the impression, "plays" for the setting
// "stubs.ads.audioMillis" (3000 ms if unset) and then reports the close.
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.NativeOverListener;
import config.AdPlatformRequest;
import config.NativeOverConfig;

public class StubNativeOverAdapter extends NativeOverAdapter {
    public static final int ADPLAT_ID = 903;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    private final Runnable playEnd = new Runnable() {
        @Override
        public void run() {
            notifyCloseAd();
        }
    };

    public StubNativeOverAdapter(Context context, NativeOverConfig adzConfig, AdPlatformRequest adPlatConfig, NativeOverListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = StubCollapsibleBannerAdapter.loads(getAdPlatId());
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
        notifyShowAd();
        handler.postDelayed(playEnd, Long.getLong("stubs.ads.audioMillis", 3000L));
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onFinishClearCache() {
        loaded = false;
        handler.removeCallbacks(playEnd);
    }
}
