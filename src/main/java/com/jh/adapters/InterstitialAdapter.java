/*
 * Abstract base for interstitial adapters; it only narrows the constructor to an
 * InterstitialConfig and InterstitialAdapterListener, which it passes on to BaseAdapter unchanged.
 */
package com.jh.adapters;

import android.content.Context;

import config.AdPlatformRequest;
import config.InterstitialConfig;
import listeners.InterstitialAdapterListener;

public abstract class InterstitialAdapter extends BaseAdapter {

    public InterstitialAdapter(Context context, InterstitialConfig adzConfig, AdPlatformRequest adPlatConfig, InterstitialAdapterListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }
}
