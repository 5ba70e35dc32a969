/*
 * Loads and plays a Vungle full-screen interstitial. startRequestAd reads the app id and placement
 * id from config and starts SDK init through AdsSdkManager. Only the init success callback calls
 * loadAd, which creates the InterstitialAd, maps its events to adapter notifications, and loads
 * it. startShowAd plays the ad on the UI thread when isLoaded reports it playable.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jh.utils.LogUtils;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;

import config.AdPlatformRequest;
import config.InterstitialConfig;
import listeners.InterstitialAdapterListener;

/**
 * vungle 通用全屏插屏广告
 */
public class VungleInterstitialAdapter extends InterstitialAdapter {

    public final static int ADPLAT_ID = 111;
    private String placementId = null;
    private InterstitialAd mInterstitialAd;

    public VungleInterstitialAdapter(Context context, InterstitialConfig adzConfig, AdPlatformRequest adPlatConfig, InterstitialAdapterListener adListener) {
        super(context, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {
        // "app,place" gives appId "app" and placementId "place", and extra parts are ignored;
        // "app," splits to one part and returns false.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 2) {
            return false;
        }
        String appId = split[0];
        placementId = split[1];
        log("广告开始 appId：" + appId + " placementId:" + placementId);
        // Empty parts still pass the length check: ",place" splits to ["", "place"], so the empty
        // appId is caught here and returns false.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The ad loads only after SDK init succeeds. An init failure fails the request.
        AdsSdkManager.getInstance().initSDK(ctx, appId, new SdkInitCallbacks.InitCallback() {

            @Override
            public void onInitSucceed(Object obj) {
                loadAd();
            }

            @Override
            public void onInitFail(Object msg) {
                notifyRequestAdFail(-999, "init fail " + msg);
            }
        });
        // true only means init was started; load success or failure arrives later through the
        // callbacks.
        return true;
    }

    private void loadAd() {
        // Each load creates a new ad object, replacing the earlier reference.
        mInterstitialAd = new InterstitialAd(ctx, placementId, new AdConfig());
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                log("onAdLoad ");
                // The creative id comes from the loaded ad, or is an empty string when there is no
                // ad object.
                setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {

            }

            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {
                log("onAdImpression ");
                notifyShowAd();
            }

            @Override
            public void onAdEnd(@NonNull BaseAd baseAd) {
                log("onAdEnd ");
                // The end of the ad is what reports it closed.
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(@NonNull BaseAd baseAd) {
                log("onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdLeftApplication(@NonNull BaseAd baseAd) {

            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
                log("onAdFailedToLoad " + vungleError.getErrorMessage());
                notifyRequestAdFail(vungleError.getCode(), vungleError.getErrorMessage());
            }

            @Override
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
                log("onAdFailedToPlay " + vungleError.getErrorMessage());
                // A play failure is reported as a show error and then as a close, so the caller
                // also sees the ad finish.
                notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
                notifyCloseAd();
            }
        });
        mInterstitialAd.load();
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Vungle Interstitial " + msg);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loaded state is checked again on the UI thread; if the ad cannot play,
                // nothing is played and nothing is reported.
                if (isLoaded()) {
                    mInterstitialAd.play(ctx);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Both the ad object and the SDK's canPlayAd are needed, so this is false before any load
        // and while a load is pending.
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public void onFinishClearCache() {
        // Only logs; the ad object stays in place until the next loadAd replaces it.
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        // Only logs; a load that completes after the timeout still reports through the listener.
        log(" requestTimeOut 超时");
    }
}
