// Stands in for an ad network's icon (native feed entry) adapter (the tree has none): it loads at once, or fails when
// its platform id is listed in the setting "stubs.ads.fail"; on show it reports the impression, and getIconView gives
// the plain placeholder the game would place, whose click is reported as the ad's click.
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import config.AdPlatformRequest;
import configs.IconSlotConfig;
import listeners.IconAdapterListener;

public class StubIconAdapter extends IconAdapter {
    public static final int ADPLAT_ID = 902;
    private boolean loaded;
    private TextView iconView;

    public StubIconAdapter(Context context, IconSlotConfig adzConfig, AdPlatformRequest adPlatConfig, IconAdapterListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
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
        iconView = new TextView(ctx);
        iconView.setText("icon " + getAdPlatId());
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClickAd();
            }
        });
        notifyShowAd();
    }

    public View getIconView() {
        return iconView;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onFinishClearCache() {
        loaded = false;
        iconView = null;
    }
}
