package com.jh.adapters;

import android.content.Context;

import config.AdPlatformRequest;
import config.InterstitialConfig;
import listeners.InterstitialAdListener2;

public abstract class InterstitialAdapter extends BaseAdapter {

    public InterstitialAdapter(Context context, InterstitialConfig adzConfig, AdPlatformRequest adPlatConfig, InterstitialAdListener2 listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }
}
