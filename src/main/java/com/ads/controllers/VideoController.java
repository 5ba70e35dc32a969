/*
 * Builds rewarded-video adapters by reflection with this controller as their listener, after the
 * constructor has set the adapter list and run init and initBid in that order. A loaded adapter is
 * accepted only if canLoadApiAds passes; otherwise it is marked failed and reported through the
 * normal failure path. On close, the adapter's reload flag is recomputed from canRequestApiAds.
 * show reports the outcome through notifyTryShowResult and schedules TimeShowRunnable and
 * RequestAdRunnable after success. reportVideoClick allows one click report per second and can
 * turn on videoApiRequestEnabled.
 */
package com.ads.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.jh.adapters.BaseRewardedVideoAdapter;
import com.jh.adapters.BaseAdapter;
import com.jh.sdk.AdManager;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Set;

import ads.AdAdapterListener;
import config.AdPlatformRequest;
import config.AdSlotConfig;
import listeners.AdSlotListener;

/**
 * Rewarded-video slot controller: creates video adapters, applies the API-ad gates and sends
 * results to AdSlotListener.
 */
public class VideoController extends AdsController implements AdAdapterListener {
    String tag ="DAUVideoController";
    Context context;
    AdSlotListener listener;
    /**
     * Starts at construction time, so a click within the first second after construction is not
     * reported.
     */
    private long lastReportPlatformClickTime = System.currentTimeMillis();

    public VideoController(AdSlotConfig config, Context context, AdSlotListener listener) {
        this.config = config;
        this.context = context;
        this.listener = listener;
        AdType = "video";
        config.AdType = "video";
        adapters = AdManager.getInstance().getAdapterClass().get(AdType);
        super.init(context);
        initBid(context);
    }

    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatformRequest adPlatConfig) {
        // Needs a public constructor taking exactly (Context, AdSlotConfig, AdPlatformRequest,
        // AdAdapterListener); any failure returns null.
        try {
            Constructor<?> constructor = adapterClass.getConstructor(Context.class,
                    AdSlotConfig.class,
                    AdPlatformRequest.class,
                    AdAdapterListener.class);
            return (BaseRewardedVideoAdapter) constructor.newInstance(context, config, adPlatConfig, this);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onBidPrice(BaseRewardedVideoAdapter adapter) {
        super.onAdBidPrice(adapter);
        // Button status is refreshed only for adapters that report isRequestAndLoad.
        if (adapter != null && adapter.isRequestAndLoad()) {
            setVideoStateCallBack();
        }
    }

    @Override
    public void onVideoAdClicked(BaseRewardedVideoAdapter adapter) {
        listener.onClickAd(config.adzCode);
    }

    @Override
    public void onVideoAdClosed(BaseRewardedVideoAdapter adapter) {
        // canRequestApiAds sets the flag to true itself when it passes; using its result here also
        // sets the flag to false when the interval or delay gate refuses.
        adapter.setCanReloadApiVideo(canRequestApiAds(adapter.getAdPlatId(), adapter.getAdzConfig(), adapter));
        listener.onCloseAd(config.adzCode);
        super.onAdClosed(adapter);
    }

    @Override
    public void onVideoAdFailedToLoad(BaseRewardedVideoAdapter adapter, String msg) {
        super.onAdFailedToLoad(adapter, msg);
        listener.onAdLoadFailed(config.adzCode, msg);
    }

    @Override
    public void onVideoAdLoaded(BaseRewardedVideoAdapter adapter) {
        // Example: with api_show_multiple 1.2 and a last show price of 10, an API ad priced 11
        // fails the gate, is marked failed and reaches the listener as a load failure.
        if (canLoadApiAds(adapter)) {
            super.onAdLoaded(adapter);
            listener.onAdLoad(config.adzCode);
        } else {
            adapter.setLoadFail();
            onVideoAdFailedToLoad(adapter, " canLoadApiAds false");
        }
    }

    @Override
    public void onVideoCompleted(BaseRewardedVideoAdapter adapter) {
        listener.onVideoCompleted(config.adzCode);
    }

    @Override
    public void onVideoRewarded(BaseRewardedVideoAdapter adapter, String name) {
        listener.onVideoRewarded(config.adzCode, name);
    }

    @Override
    public void onVideoStarted(BaseRewardedVideoAdapter adapter) {
        listener.onShowAd(config.adzCode);
        // Cancels the TimeShowRunnable posted in show once the video has actually started.
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
    }

    public void show(final  AdSlotListener.ShowCallback showCallback) {
        if (isLoaded()) {
            super.show(new ShowListener() {
                @Override
                public void onAdFailedToShow(String msg) {
                    // Failures report price 0, as does the not-loaded branch below.
                    notifyTryShowResult(showCallback, config.adzCode, false, msg, 0);
                }

                @Override
                public void onAdSuccessShow(double price) {
                    notifyTryShowResult(showCallback, config.adzCode, true, "", price);
                    // After a successful show both runnables are posted; RequestAdRunnable waits
                    // requestAdDelay before the next load.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                    mHandler.postDelayed(RequestAdRunnable, requestAdDelay);
                }
            });
        } else {
            notifyTryShowResult(showCallback, config.adzCode, false, "  show false to load  ", 0);
        }
    }

    @Override
    public void close() {
        super.close();
    }

    private void log(String text) {
    }

    @Override
    public void pause() {
        super.pause();
    }

    public void reportVideoClick() {
        // Clicks less than 1000 ms after the last reported one are ignored entirely, including the
        // flag change below.
        if (config != null && System.currentTimeMillis() - lastReportPlatformClickTime >=1000) {
            if (!isLoaded()) {
                // Clicking with nothing loaded lifts the api_show_delay gate in canRequestApiAds
                // for later video API requests.
                videoApiRequestEnabled = true;
            }
            lastReportPlatformClickTime = System.currentTimeMillis();
            super.reportPlatformClick();
        }
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void setVideoStateCallBack() {
        // Collects this slot's code plus the codes sharing its cache pool; the set removes
        // duplicates so each button check runs once. Empty codes are skipped, and only "VIDEO3"
        // and "VIDEO" trigger a check.
        HashSet<String> hashSet = new HashSet<>();
        hashSet.add(config.adzCode);
        Set<String> intVideoShareCache = AdManager.getInstance().getIntVideoShareCachePools(config.adzCode);
        hashSet.addAll(intVideoShareCache);
        for (String adzCode: hashSet) {
            if (TextUtils.isEmpty(adzCode)) {
                continue;
            }
            switch (adzCode) {
                case "VIDEO3":
                    AdManager.getInstance().checkVideo3ButtonStatus();
                    break;
                case "VIDEO":
                    AdManager.getInstance().checkVideo1ButtonStatus();
                    break;
            }
        }
    }
}
