/*
 * Abstract base for native adapters that tracks whether an ad is ready. The loaded flag is set
 * when a load is reported and cleared when the ad is closed, and isLoaded answers from it. Both
 * show methods do nothing here, so subclasses must override them to display anything.
 */
package com.jh.adapters;

import android.content.Context;
import android.widget.RelativeLayout;

import com.jh.view.NativeGameAdContainer;

import config.AdPlatformRequest;
import config.NativeConfig;
import listener.NativeAdapterListener;

public abstract class NativeAdapter extends BaseAdapter {
    protected RelativeLayout rootView;
    /**
     * Set only by notifyRequestAdSuccess and cleared only by notifyCloseAd; a failed load leaves
     * the flag as it was.
     */
    private boolean loaded = false;

    public NativeAdapter(RelativeLayout rootView, Context context, NativeConfig adzConfig, AdPlatformRequest adPlatConfig, NativeAdapterListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
        this.rootView = rootView;
    }

    @Override
    public void startShowAd() {
    }

    /**
     * Shows the loaded ad in the game's container, within the size the game allows.
     */
    public void startShowAd(NativeGameAdContainer.LimitSize limitSize) {
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void notifyRequestAdSuccess() {
        // The flag is set before the base class notifies, so anything the base class triggers
        // already sees isLoaded as true.
        loaded = true;
        super.notifyRequestAdSuccess();
    }

    @Override
    public void notifyCloseAd() {
        loaded = false;
        super.notifyCloseAd();
    }
}
