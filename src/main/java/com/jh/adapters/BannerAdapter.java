/*
 * Base adapter for banners. It keeps the container that ads are placed into and a loaded flag that
 * follows load success and failure before these reach the base class. It also carries per-show
 * flags that the controller reads and sets: whether exploring continues, and the show type.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import config.AdPlatConfig;
import config.AdPlatformRequest;
import listeners.BannerAdapterListener;

public abstract class BannerAdapter extends BaseAdapter {
    protected ViewGroup rootView;
    private boolean bannerExploreMonitor = false;
    private boolean hasContinueExplore = false;
    private int showType = 0;
    private boolean loaded = false;

    public BannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adzConfig, AdPlatformRequest adPlatConfig, BannerAdapterListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
        this.rootView = viewGroup;
    }

    /**
     * The banner container is made anew for each show, so the controller hands it on before
     * startShowAd.
     */
    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    /**
     * A banner counts as loaded from its load success until a load fails.
     */
    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void notifyRequestAdSuccess() {
        // Set before super, so the flag is already true when the listener, possibly called inline
        // on the main thread, asks isLoaded.
        loaded = true;
        super.notifyRequestAdSuccess();
    }

    @Override
    public void notifyRequestAdFail(int code, String msg) {
        loaded = false;
        super.notifyRequestAdFail(code, msg);
    }

    protected void addAdView(View view) {
        if (rootView == null || view == null) {
            return;
        }
        // A view still attached to another parent must be detached first, or addView throws
        // IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The container holds at most one banner, so the previous one is dropped.
        rootView.removeAllViews();
        rootView.addView(view);
    }

    public boolean isBannerExploreMonitor() {
        return bannerExploreMonitor;
    }

    public boolean isHasContinueExplore() {
        return hasContinueExplore;
    }

    public void setHasContinueExplore(boolean hasContinueExplore) {
        this.hasContinueExplore = hasContinueExplore;
    }

    /**
     * 1 when this banner was requested by the explore rotation, 0 for the waterfall.
     */
    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
