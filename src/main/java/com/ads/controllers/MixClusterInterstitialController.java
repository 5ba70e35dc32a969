/*
 * Runs an interstitial zone on top of InterstitialControllerBase and relays adapter events to the
 * app callback keyed by the zone code. show() hands a loaded adapter to the base show logic. A
 * successful show arms a timeout task that onShowAd cancels before telling the base that the ad
 * started. Loads rejected by canLoadApiAds are turned into failures, and debug logs carry the tag
 * and the current AdType.
 */
package com.ads.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.jh.adapters.BaseAdapter;
import com.jh.adapters.InterstitialAdapter;
import com.jh.utils.LogUtils;

import java.lang.reflect.Constructor;

import ads.InterstitialCallback;
import config.AdPlatformRequest;
import config.InterstitialConfig;
import listeners.AdSlotListener;
import listeners.InterstitialAdapterListener;

public class MixClusterInterstitialController extends InterstitialControllerBase implements InterstitialAdapterListener {

    Context context;
    InterstitialCallback adListener;//广告回调
    String logTag = "DAUMixClusterInterstitialController";

    public MixClusterInterstitialController(InterstitialConfig defaultConfig, Context context, InterstitialCallback adListener) {
        super();
        this.config = defaultConfig;
        this.context = context;
        this.adListener = adListener;
        this.AdType = "inters";
        // Adapters are fetched under "inters"; only the zone code "INTERSTITAL5" then switches
        // AdType, and config.AdType follows it.
        this.adapters = com.jh.sdk.AdManager.getInstance().getAdapterClass().get(AdType);
        if (TextUtils.equals(defaultConfig.adzCode, "INTERSTITAL5")) {
            AdType = "game_inters";
        }
        config.AdType = AdType;
        super.init(context);
    }


    @Override
    public void onBidPrice(InterstitialAdapter baseAdapter) {
        super.onAdBidPrice(baseAdapter);
    }

    @Override
    public void onReceiveAdFailed(InterstitialAdapter baseAdapter, String errorReason) {
        super.onAdFailedToLoad(baseAdapter);
        adListener.onAdLoadFailed(config.adzCode, errorReason);
    }

    @Override
    public void onReceiveAdSuccess(InterstitialAdapter baseAdapter) {
        // A rejected load marks the adapter failed and goes through onReceiveAdFailed, so the app
        // receives onAdLoadFailed with this reason.
        if (canLoadApiAds(baseAdapter)) {
            super.onAdLoaded(baseAdapter);
            adListener.onAdLoad(config.adzCode);
        } else {
            baseAdapter.setLoadFail();
            onReceiveAdFailed(baseAdapter, " canLoadApiAds false ");
        }
    }

    @Override
    public void onShowAd(InterstitialAdapter baseAdapter) {
        //已展示，移除展示超时任务
        log("onShowAd");
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        // The app hears of the show before the base controller's onAdStarted runs.
        adListener.onShowAd(config.adzCode);
        super.onAdStarted(baseAdapter);
    }

    @Override
    public void onClickAd(InterstitialAdapter baseAdapter) {
        log("onClickAd");
        adListener.onClickAd(config.adzCode);
    }

    @Override
    public void onCloseAd(InterstitialAdapter baseAdapter) {
        adListener.onCloseAd(config.adzCode);
        super.onAdClosed(baseAdapter);
    }

    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> c, AdPlatformRequest adPlayConfig) {
        InterstitialAdapter adapter = null;
        try {
            Constructor mConstructor = c.getConstructor(new Class[]{Context.class,
                    InterstitialConfig.class, AdPlatformRequest.class,
                    InterstitialAdapterListener.class});
            adapter = (InterstitialAdapter) mConstructor.newInstance(context, config, adPlayConfig, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adapter;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * No callback is sent when config is null. Otherwise adsShowCallback gets success with the
     * price, or failure with price 0 and the reason.
     */
    public void show(final AdSlotListener.ShowCallback adsShowCallback) {
        if (config == null) {
            return;
        }
        if (isLoaded()) {
            log(" show ");
            super.show(new InterstitialControllerBase.ShowListener() {
                @Override
                public void onAdSuccessShow(double price) {
                    notifyTryShowResult(adsShowCallback, config.adzCode, true, "", price);
                    // Cancelled in onShowAd once the adapter confirms the show.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }

                @Override
                public void onAdFailedToShow(String error) {
                    notifyTryShowResult(adsShowCallback, config.adzCode, false, error, 0);
                }
            });
        } else {
            log(" show false to load ");
            notifyTryShowResult(adsShowCallback, config.adzCode, false, " show false to load ", 0);
        }
    }

    private void log(String msg) {
        // Messages go out through LogUtils.LogDByDebug as the tag, AdType and message joined by
        // hyphens.
        LogUtils.LogDByDebug(logTag + "-" + AdType + "-" + msg);
    }
}
