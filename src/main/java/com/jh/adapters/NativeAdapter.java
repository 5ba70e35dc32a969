package com.jh.adapters;

import android.content.Context;
import android.widget.RelativeLayout;

import config.AdPlatformRequest;
import config.NativeConfig;
import listener.NativeAdListener2;

public abstract class NativeAdapter extends BaseAdapter {
    protected RelativeLayout rootView;

    public NativeAdapter(RelativeLayout rootView, Context context, NativeConfig adzConfig, AdPlatformRequest adPlatConfig, NativeAdListener2 listener) {
        super(context, adzConfig, adPlatConfig, listener);
        this.rootView = rootView;
    }

    @Override
    public void startShowAd() {
    }
}
