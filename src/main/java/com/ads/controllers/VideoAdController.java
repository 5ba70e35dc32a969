/*
 * Builds rewarded video adapters by reflection and lets WaterfallAdController do the load,
 * failure, close, bid and start bookkeeping. Each event is forwarded to AdSlotListener under
 * config.adzCode, including completion and reward. show() reports through notifyTryShowResult and,
 * on success, arms TimeShowRunnable, which onVideoStarted cancels. Platform click reports are
 * throttled to one per second, and setVideoStateCallBack refreshes video button state for this
 * slot and for the codes sharing its cache pool.
 */
package com.ads.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.jh.adapters.BaseAdapter;
import com.jh.adapters.BaseRewardedVideoAdapter;
import com.jh.sdk.AdManager;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Set;

import ads.AdAdapterListener;
import config.AdPlatformRequest;
import config.AdSlotConfig;
import listeners.AdSlotListener;

/**
 * Rewarded video waterfall controller. It forwards adapter events to AdSlotListener keyed by
 * config.adzCode.
 */
public class VideoAdController extends WaterfallAdController implements AdAdapterListener {

    /**
     * Starts at construction time, so a click reported within the first second after construction
     * is dropped.
     */
    private long lastReportPlatformClickTime = System.currentTimeMillis(); // 上报时间

    /**
     * The adapter lookup uses "video" before AdType may be renamed to "custom_video" for the
     * VIDEO3 slot; only config.AdType and init see the new label.
     */
    public VideoAdController(AdSlotConfig config, Context ctx, AdSlotListener listener) {
        this.config = config;
        this.context = ctx;
        this.listener = listener;
        AdType = "video";
        adapters = AdManager.getInstance().getAdapterClass().get(AdType);
        if (TextUtils.equals(config.adzCode, "VIDEO3")) {
            AdType = "custom_video";
        }
        config.AdType = AdType;
        super.init(ctx);
    }

    Context context;
    AdSlotListener listener;

    @Override
    public boolean isLoaded() {
        return super.isLoaded();
    }

    /**
     * Uses the four-argument constructor with this controller as listener; any reflection failure
     * yields null.
     */
    public BaseAdapter newDAUAdsdapter(Class<?> classz, AdPlatformRequest request) {
        BaseRewardedVideoAdapter adapter = null;
        try {
            Constructor c = classz.getConstructor(new Class[]{Context.class, AdSlotConfig.class, AdPlatformRequest.class, AdAdapterListener.class});
            adapter = (BaseRewardedVideoAdapter) c.newInstance(new Object[]{context, config, request, this});
        } catch (Exception e) {
            return null;
        }
        return adapter;
    }

    @Override
    public void onBidPrice(BaseRewardedVideoAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    public void onVideoAdClicked(BaseRewardedVideoAdapter adapter) {
        listener.onClickAd(config.adzCode);
    }

    public void onVideoAdClosed(BaseRewardedVideoAdapter adapter) {
        // The listener hears about the close before the base class processes it.
        listener.onCloseAd(config.adzCode);
        super.onAdClosed(adapter);
    }

    public void onVideoAdFailedToLoad(BaseRewardedVideoAdapter baseRewardedVideoAdapter, String msg) {
        // The message is forwarded only to the listener; the base call receives just the adapter.
        super.onAdFailedToLoad(baseRewardedVideoAdapter);
        listener.onAdLoadFailed(config.adzCode, msg);
    }

    public void onVideoAdLoaded(BaseRewardedVideoAdapter adapter) {
        super.onAdLoaded(adapter);
        listener.onAdLoad(config.adzCode);
    }


    public void onVideoCompleted(BaseRewardedVideoAdapter adapter) {
        listener.onVideoCompleted(config.adzCode);
    }

    public void onVideoRewarded(BaseRewardedVideoAdapter baseRewardedVideoAdapter, String msg) {
        // The reward message is passed through unchanged.
        listener.onVideoRewarded(config.adzCode, msg);
    }

    public void onVideoStarted(BaseRewardedVideoAdapter adapter) {
        // Reports the show, then cancels the show-timeout armed by show(), then runs the base
        // start handling.
        listener.onShowAd(config.adzCode);
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        super.onAdStarted(adapter);
    }

    /**
     * Throttles reports to at least 1000 ms apart. For example, calls at t, t+400 ms and t+1000 ms
     * report at t and t+1000 ms, and the middle one is dropped.
     */
    public void reportVideoClick() {

        if (config != null) {
            if ((System.currentTimeMillis() - lastReportPlatformClickTime) >= 1000) {
                lastReportPlatformClickTime = System.currentTimeMillis();
                super.reportPlatformClick();
            }
        }
    }

    /**
     * Deduplicates this slot's code with its share-pool codes, skips empty ones, and refreshes
     * only the "VIDEO" and "VIDEO3" buttons.
     */
    public void setVideoStateCallBack() {
        Set<String> adChannel = new HashSet<>();
        adChannel.add(config.adzCode);
        adChannel.addAll(AdManager.getInstance().getIntVideoShareCachePools(config.adzCode));
        for (String code : adChannel) {
            if(TextUtils.isEmpty(code)){
                continue;
            }
            switch (code) {
                case "VIDEO":
                    AdManager.getInstance().checkVideo1ButtonStatus();
                    break;
                case "VIDEO3":
                    AdManager.getInstance().checkVideo3ButtonStatus();
                    break;
            }
        }
    }

    public void show(final AdSlotListener.ShowCallback showCallback) {

        // There is no config check here; a slot that is not loaded reports failure with price 0.
        if (isLoaded()) {
            super.show(new WaterfallShowCallback() {
                @Override
                public void onAdFailedToShow(String message) {
                    notifyTryShowResult(showCallback, config.adzCode, false, message, 0);
                }

                @Override
                public void onAdSuccessShow(double price) {
                    // On success the price goes to the callback and the show-timeout countdown
                    // starts.
                    notifyTryShowResult(showCallback, config.adzCode, true, "", price);
                    mHandler.postDelayed(TimeShowRunnable,
                            getShowOutTime());
                }
            });

        } else {
            notifyTryShowResult(showCallback, config.adzCode, false, " show false to load ", 0);
        }
    }

}
