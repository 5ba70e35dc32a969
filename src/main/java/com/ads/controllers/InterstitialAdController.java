/*
 * Builds interstitial adapters by reflection and lets WaterfallAdController do the load, failure,
 * close, bid and start bookkeeping. The adapter lookup uses "inters", while config.AdType receives
 * a label renamed for two specific adz codes. show() reports its outcome through
 * notifyTryShowResult and, on success, arms TimeShowRunnable, which onShowAd cancels.
 * setVideoStateCallBack refreshes video button state for this slot's code and for the codes that
 * share its cache pool.
 */
package com.ads.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.jh.adapters.BaseAdapter;
import com.jh.adapters.InterstitialAdapter;
import com.jh.sdk.AdManager;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Set;

import config.AdPlatformRequest;
import config.InterstitialConfig;
import listeners.AdSlotListener;
import listeners.InterstitialAdapterListener;

/**
 * Interstitial waterfall controller. It forwards adapter events to AdSlotListener keyed by
 * config.adzCode.
 */
public class InterstitialAdController extends WaterfallAdController implements InterstitialAdapterListener {


    /**
     * Adapters are looked up under "inters" before AdType is renamed, so the "game_inters" and
     * "tplay_inters" labels affect only config.AdType and init.
     */
    public InterstitialAdController(InterstitialConfig config, Context ctx, AdSlotListener listener) {
        this.config = config;
        this.context = ctx;
        this.listener = listener;
        AdType = "inters";
        adapters = AdManager.getInstance().getAdapterClass().get(AdType);
        if (TextUtils.equals(config.adzCode, "INTERSTITAL5")) {
            AdType = "game_inters";
        } else if (TextUtils.equals(config.adzCode, "INTERSTITAL4")) {
            AdType = "tplay_inters";
        }
        config.AdType = AdType;
        super.init(ctx);
    }

    Context context;
    AdSlotListener listener;

    /**
     * Uses the four-argument constructor; any reflection failure yields null.
     */
    public BaseAdapter newDAUAdsdapter(Class<?> classz, AdPlatformRequest request) {
        InterstitialAdapter adapter = null;
        try {
            Constructor c = classz.getConstructor(new Class[]{Context.class, InterstitialConfig.class, AdPlatformRequest.class, InterstitialAdapterListener.class});
            adapter = (InterstitialAdapter) c.newInstance(new Object[]{context, config, request, this});
        } catch (Exception e) {
            return null;
        }
        return adapter;
    }


    @Override
    public void onBidPrice(InterstitialAdapter adapter) {
        super.onAdBidPrice(adapter);
    }


    @Override
    public void onClickAd(InterstitialAdapter adapter) {
        listener.onClickAd(config.adzCode);
    }

    @Override
    public void onCloseAd(InterstitialAdapter adapter) {
        // The listener is told before the base class processes the close.
        listener.onCloseAd(config.adzCode);
        super.onAdClosed(adapter);
    }


    @Override
    public void onReceiveAdFailed(InterstitialAdapter adapter, String msg) {
        // The failure message goes only to the listener; the base call receives just the adapter.
        super.onAdFailedToLoad(adapter);
        listener.onAdLoadFailed(config.adzCode, msg);
    }

    @Override
    public void onReceiveAdSuccess(InterstitialAdapter adapter) {
        super.onAdLoaded(adapter);
        listener.onAdLoad(config.adzCode);
    }

    @Override
    public void onShowAd(InterstitialAdapter adapter) {
        // Cancels the show-timeout posted by show() once the ad actually appears.
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        listener.onShowAd(config.adzCode);
        super.onAdStarted(adapter);
    }

    /**
     * The HashSet removes duplicates, so a code that is both the slot's own and in its share pool
     * triggers one check. Empty codes are skipped, and only "VIDEO" and "VIDEO3" cause a refresh.
     * For example, adzCode "INTERSTITAL4" with pool codes "VIDEO3" and "" runs only
     * checkVideo3ButtonStatus.
     */
    @Override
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
        // A null config returns without invoking showCallback at all.
        if (config == null) {
            return;
        }
        if (isLoaded()) {
            super.show(new WaterfallShowCallback() {
                @Override
                public void onAdFailedToShow(String message) {
                    notifyTryShowResult(showCallback, config.adzCode, false, message, 0);
                }

                @Override
                public void onAdSuccessShow(double price) {
                    notifyTryShowResult(showCallback, config.adzCode, true, "", price);
                    mHandler.postDelayed(TimeShowRunnable,
                            getShowOutTime());
                }
            });

        } else {
            // When nothing is loaded, the failure is reported with price 0.
            notifyTryShowResult(showCallback, config.adzCode, false, "show false to load", 0);
        }
    }

}
