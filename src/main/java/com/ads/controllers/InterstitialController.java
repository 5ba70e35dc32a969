/*
 * Drives interstitial ads for one ad zone: it picks adapters for the "inters" type, shows a loaded
 * adapter on request, and relays adapter events to the app callback keyed by the zone code. A
 * successful show arms a timeout task that onShowAd cancels. Loads rejected by canLoadApiAds are
 * turned into failures, and each close triggers a new adapter request. Bid events also refresh the
 * button state of video zones that share the interstitial cache.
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

import ads.InterstitialCallback;
import config.AdPlatformRequest;
import config.InterstitialConfig;
import listeners.AdSlotListener;
import listeners.InterstitialAdapterListener;

public class InterstitialController extends AdsController implements InterstitialAdapterListener {

    String logTag = "DAUInterstitialController";
    Context context;
    InterstitialCallback adListener;//广告回调

    public InterstitialController(InterstitialConfig config, Context context, InterstitialCallback adListener) {
        this.config = config;
        this.context = context;
        this.adListener = adListener;
        this.AdType = "inters";
        // Adapters are fetched under "inters" before AdType is renamed by zone code. A code
        // containing "2" or "3" takes precedence over "4", so a code containing both "3" and "4"
        // becomes "play inters".
        this.adapters = com.jh.sdk.AdManager.getInstance().getAdapterClass().get(AdType);
        if (config.adzCode.contains("2") || config.adzCode.contains("3")) {
            this.AdType = "play inters";
        } else if (config.adzCode.contains("4")) {
            this.AdType = "tplay_inters";
        }
        this.config.AdType = AdType;
        super.init(context);
        initBid(context);
    }

    /**
     * Returns without calling adsShowCallback when there is no config. Otherwise the callback
     * hears the outcome, with price 0 on failure.
     */
    public void show(final AdSlotListener.ShowCallback adsShowCallback) {
        if(config == null){
            return;
        }
        if (isLoaded()) {
            show(new AdsController.ShowListener() {
                @Override
                public void onAdSuccessShow(double price) {
                    notifyTryShowResult(adsShowCallback, config.adzCode, true, "", price);
                    // onShowAd removes this timeout once the adapter reports the show.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }

                @Override
                public void onAdFailedToShow(String error) {
                    notifyTryShowResult(adsShowCallback, config.adzCode, false, error, 0);
                }
            });
        } else {
            notifyTryShowResult(adsShowCallback, config.adzCode, false, " show false to load ", 0);
        }
    }

    @Override
    public void onBidPrice(InterstitialAdapter baseAdapter) {
        super.onAdBidPrice(baseAdapter);
        // Only adapters that report isRequestAndLoad trigger the refresh of the shared video
        // buttons.
        if (baseAdapter != null && baseAdapter.isRequestAndLoad()) {
            setVideoStateCallBack();
        }
    }

    /**
     * 刷新与插屏共享缓存的视频位的按钮状态
     */
    @Override
    public void setVideoStateCallBack() {
        // The zone's own code and every shared cache pool are checked. Only "VIDEO" and "VIDEO3"
        // have a button check; other keys and empty ones are skipped.
        Set<String> videoSet = new HashSet<>();
        videoSet.add(config.adzCode);
        //插屏与视频存在关系因此抽出逻辑
        Set<String> cachePools = AdManager.getInstance().getIntVideoShareCachePools(config.adzCode);
        videoSet.addAll(cachePools);
        for (String videoKey : videoSet) {
            if (TextUtils.isEmpty(videoKey)) {
                continue;
            }
            switch (videoKey) {
                case "VIDEO":
                    AdManager.getInstance().checkVideo1ButtonStatus();
                    break;
                case "VIDEO3":
                    AdManager.getInstance().checkVideo3ButtonStatus();
                    break;
            }
        }
    }

    @Override
    public void onReceiveAdFailed(InterstitialAdapter baseAdapter, String errorReason) {
        super.onAdFailedToLoad(baseAdapter, errorReason);
        adListener.onAdLoadFailed(config.adzCode, errorReason);
    }

    @Override
    public void onReceiveAdSuccess(InterstitialAdapter baseAdapter) {
        // A load rejected here is marked failed on the adapter and routed through
        // onReceiveAdFailed, so the app gets onAdLoadFailed instead of onAdLoad.
        if (canLoadApiAds(baseAdapter)) {
            super.onAdLoaded(baseAdapter);
            adListener.onAdLoad(config.adzCode);
        } else {
            baseAdapter.setLoadFail();
            onReceiveAdFailed(baseAdapter, " canLoadApiAds false");
        }
    }

    @Override
    public void onShowAd(InterstitialAdapter baseAdapter) {
        //已展示，移除展示超时任务
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        adListener.onShowAd(config.adzCode);
    }

    @Override
    public void onClickAd(InterstitialAdapter baseAdapter) {
        adListener.onClickAd(config.adzCode);
    }

    @Override
    public void onCloseAd(InterstitialAdapter baseAdapter) {
        adListener.onCloseAd(config.adzCode);
        super.onAdClosed(baseAdapter);
        // Requests adapters again after the close so that the next show has an ad ready.
        requestAdapters();
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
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
        }
        return adapter;
    }

    private void log(String msg) {
    }
}
