/*
 * Base adapter for splash ads: it passes the splash listener straight to BaseAdapter and keeps the
 * container view that the splash ad is placed into.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import ads.SplashAdapterListener;
import config.AdConfigParams;
import config.AdPlatformRequest;

public abstract class BaseSplashAdapter extends BaseAdapter {
    protected ViewGroup rootView;

    public BaseSplashAdapter(ViewGroup viewGroup, Context context, AdConfigParams adzConfig, AdPlatformRequest adPlatConfig, SplashAdapterListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
        this.rootView = viewGroup;
    }
}
