/*
 * Abstract base for collapsible-banner adapters: it hands the slot config, platform request and
 * listener to BaseAdapter and keeps the view group the banner is placed in.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import config.AdPlatConfig;
import config.AdPlatformRequest;
import listeners.CollapsibleBannerAdListener;

public abstract class CollapsibleBannerAdapter extends BaseAdapter {
    /**
     * The view group given at construction; subclasses add their banner view to it.
     */
    protected ViewGroup rootView;

    public CollapsibleBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adzConfig, AdPlatformRequest adPlatConfig, CollapsibleBannerAdListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
        this.rootView = viewGroup;
    }
}
