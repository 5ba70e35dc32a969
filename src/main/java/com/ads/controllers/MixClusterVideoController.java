/*
 * Runs a rewarded-video ad slot. The constructor takes adapter classes under "video". For adzCode
 * "VIDEO3" it then renames the AdType to "custom_video", so that slot still uses the video
 * adapters. Adapters are built by reflection with this controller as their AdAdapterListener. Each
 * load, show, click, completion and reward event is passed to the VideoAdListener tagged with
 * config.adzCode, and most are also passed to the base. show() gives its outcome to a
 * ShowCallback. reportVideoClick() limits click reports to one per second.
 */
package com.ads.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.jh.adapters.BaseAdapter;
import com.jh.adapters.BaseRewardedVideoAdapter;
import com.jh.sdk.AdManager;
import com.jh.utils.LogUtils;

import ads.AdAdapterListener;
import ads.VideoAdListener;
import config.AdPlatformRequest;
import config.AdSlotConfig;
import listeners.AdSlotListener;

import java.lang.reflect.Constructor;

public class MixClusterVideoController extends InterstitialControllerBase implements AdAdapterListener {
    String tag = "DAUMixClusterVideoController";
    VideoAdListener listener;
    Context context;

    public MixClusterVideoController(AdSlotConfig adConfig, Context context, VideoAdListener listener) {
        this.config = adConfig;
        this.context = context;
        this.listener = listener;
        AdType = "video";
        // The lookup uses "video" before any rename, so the adapter list does not depend on the
        // "VIDEO3" check below.
        adapters = AdManager.getInstance().getAdapterClass().get(AdType);

        if (TextUtils.equals(adConfig.adzCode, "VIDEO3")) {
            AdType = "custom_video";
        }

        // The config gets the final AdType, which is "custom_video" for "VIDEO3" and "video"
        // otherwise.
        adConfig.AdType = AdType;
        super.init(context);

    }

    private void log(String log) {
        LogUtils.LogDByDebug(tag + "-" + AdType + "-" + log);
    }

    @Override
    public boolean isLoaded() {
        return super.isLoaded();
    }

    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> cls, AdPlatformRequest adPlat) {
        try {
            // The adapter class needs a public constructor of (Context, AdSlotConfig,
            // AdPlatformRequest, AdAdapterListener); if it cannot be found or built, the stack
            // trace is printed and null is returned.
            Constructor ctr = cls.getConstructor(Context.class, AdSlotConfig.class, AdPlatformRequest.class, AdAdapterListener.class);
            return (BaseRewardedVideoAdapter) ctr.newInstance(context, config, adPlat, MixClusterVideoController.this);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onVideoAdLoaded(BaseRewardedVideoAdapter adapter) {
        // A rejected adapter is marked failed and sent through onVideoAdFailedToLoad, so the
        // listener gets onAdLoadFailed with " canLoadApiAds false ".
        if (canLoadApiAds(adapter)) {
            super.onAdLoaded(adapter);
            listener.onAdLoad(config.adzCode);
        } else {
            adapter.setLoadFail();
            onVideoAdFailedToLoad(adapter, " canLoadApiAds false ");
        }

    }

    @Override
    public void onVideoAdFailedToLoad(BaseRewardedVideoAdapter adapter, String errorMessage) {
        super.onAdFailedToLoad(adapter);
        listener.onAdLoadFailed(config.adzCode, errorMessage);
    }

    @Override
    public void onVideoAdClosed(BaseRewardedVideoAdapter adapter) {
        listener.onCloseAd(config.adzCode);
        super.onAdClosed(adapter);

    }

    @Override
    public void onVideoAdClicked(BaseRewardedVideoAdapter adapter) {
        listener.onClickAd(config.adzCode);

    }

    @Override
    public void onVideoStarted(BaseRewardedVideoAdapter adapter) {
        // Removing TimeShowRunnable stops the show timeout that was posted in show() once playback
        // really starts.
        listener.onShowAd(config.adzCode);
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        super.onAdStarted(adapter);
    }

    @Override
    public void onVideoCompleted(BaseRewardedVideoAdapter adapter) {
        listener.onVideoCompleted(config.adzCode);
    }

    @Override
    public void onVideoRewarded(BaseRewardedVideoAdapter adapter, String msg) {
        listener.onVideoRewarded(config.adzCode, msg);

    }

    @Override
    public void onBidPrice(BaseRewardedVideoAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    /**
     * This starts at construction time, so clicks in the first second are filtered too; for
     * example, built at t=0, a click at 500 ms is filtered and one at 1000 ms is reported.
     */
    private long lastReportPlatformClickTime = System.currentTimeMillis();// 上次上报时间戳

    public void reportVideoClick() {

        // 每隔1秒上报首页上报一次上报点击
        if (config != null && System.currentTimeMillis() - lastReportPlatformClickTime >= 1 * 1000) {

            log("DAUClusterVideoController reportVideoClick 点击上报");
            // Only when no ad is loaded is videoApiRequestEnabled set, and this happens before the
            // click report is sent.
            if (!isLoaded()) {
                videoApiRequestEnabled = true;
            }
            lastReportPlatformClickTime = System.currentTimeMillis();
            super.reportPlatformClick();
        } else {
            log("DAUClusterVideoController reportVideoClick 过滤点击");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public void show(AdSlotListener.ShowCallback callback) {
        if (isLoaded()) {
            log(" show ");
            super.show(new ShowListener() {
                @Override
                public void onAdFailedToShow(String error) {
                    log("onAdFailedToShow error " + error);
                    // A failed show reports an ecpm of 0 and passes the show error on unchanged.
                    notifyTryShowResult(callback, config.adzCode, false, error, 0);
                }

                @Override
                public void onAdSuccessShow(double ecpm) {
                    notifyTryShowResult(callback, config.adzCode, true, "", ecpm);
                    // The timeout is posted only after a successful show request, and
                    // onVideoStarted removes it.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
        } else {
            log(" show false to load ");
            // With nothing loaded, the callback gets a false result at once and no show is tried.
            notifyTryShowResult(callback, config.adzCode, false, " show false to load ", 0);
        }
    }
}
