/*
 * Requests one native ad from Google Mobile Ads and wraps it in a NativeGameAdContainer for later
 * display. startRequestAd reads the pid and checks the Activity and SDK init. It then builds an
 * AdLoader on the UI thread. nativeAdLoadedListener validates the loaded ad, builds the
 * NativeAdView and its child views, and reports success, while adListener forwards click,
 * impression and load-failure events. startShowAd renders the stored container into rootView;
 * closing it calls onFinishClearCache, which destroys the container and the ad. The steps share
 * state through mPid, mNativeAd, nativeAdView and natGameAdContainer.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jh.utils.LogUtils;

import config.AdPlatformRequest;
import config.NativeConfig;
import listener.NativeAdapterListener;

public class AdmobNativeAdapter extends NativeAdapter {
    public static final int ADPLAT_ID = 108;
    private com.jh.view.NativeGameAdContainer natGameAdContainer;

    private String mPid;
    private NativeAd mNativeAd;
    private NativeAdView nativeAdView;

    public AdmobNativeAdapter(RelativeLayout rootView, Context context, NativeConfig adzConfig, AdPlatformRequest adPlatConfig, NativeAdapterListener adListener) {
        super(rootView, context, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始 ");
        // adIdVals is comma-separated and needs at least two parts, but only the first is used as
        // the pid. For example "a,b" gives pid "a", while "a" or "a," (trailing empty parts are
        // dropped by split) gives length 1 and returns false.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 2) {
            return false;
        }
        mPid = split[0];
        log(" pid : " + mPid);
        // ctx is cast to Activity, so this path needs an Activity context; a finishing Activity
        // ends the request with false.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // When the SDK is not ready, init is started with an empty id and no callback, and this
        // request returns false without retrying, so only a later request can load.
        if (!AdmobInitManager.getInstance().isInit()) {
            log(" AdmobInitManager isInit failure ");
            AdmobInitManager.getInstance().initSDK(ctx, "", null);
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" start request ");

                VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                AdLoader.Builder builder = new AdLoader.Builder(ctx, mPid);
                // Loaded ads go to nativeAdLoadedListener; adListener here is this class's
                // AdListener field, not the constructor's listener argument, because the private
                // field declared in this class is what the name resolves to.
                AdLoader adLoader = builder.forNativeAd(nativeAdLoadedListener)
                        .withAdListener(adListener)
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                // Methods in the NativeAdOptions.Builder class can be
                                // used here to specify individual options settings.
                                .setReturnUrlsForImageAssets(false)
                                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                                .setRequestMultipleImages(true)
                                .setVideoOptions(videoOptions)
                                .setAdChoicesPlacement(0)
                                .build()).build();
                // mPid is set before the runnable is posted, so getRequest sees the current pid.
                adLoader.loadAd(getRequest(ctx));
            }
        });

        return true;
    }

    /**
     * Delegates request building to AdmobManager, with null as the second argument and the current
     * pid.
     */
    private AdRequest getRequest(Context context) {
        return AdmobManager.getInstance().getRequest(context, null, mPid);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Admob Native Ad " + msg);
    }

    private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
        @Override
        public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
            // isTimeOut is inherited state; once the request has timed out, a late ad is ignored
            // and neither success nor failure is reported.
            if (isTimeOut) {
                log(" onNativeAdLoaded timeout ");
                return;
            }
            log("requestNativeAds unifiedNativeAd " + unifiedNativeAd);
            log("requestNativeAds unifiedNativeAd.getImages() " + unifiedNativeAd.getImages());
            log("requestNativeAds unifiedNativeAd.getHeadline() " + unifiedNativeAd.getHeadline());
            log("requestNativeAds unifiedNativeAd.getIcon() " + unifiedNativeAd.getIcon());
            log("requestNativeAds unifiedNativeAd.getCallToAction() " + unifiedNativeAd.getCallToAction());
            log("requestNativeAds unifiedNativeAd.getBody() " + unifiedNativeAd.getBody());
            if (unifiedNativeAd.getMediaContent() != null) {
                log("mediaView hasVideoContent " + unifiedNativeAd.getMediaContent().hasVideoContent());
                log("mediaView getAspectRatio " + unifiedNativeAd.getMediaContent().getAspectRatio());
                log("mediaView getMainImage " + unifiedNativeAd.getMediaContent().getMainImage());
            }
            // Headline, call-to-action and media content are all required, and each missing one
            // fails the request with -999; body and icon are optional and only skipped when
            // absent.
            if (TextUtils.isEmpty(unifiedNativeAd.getHeadline())) {
                log("requestNativeAds unifiedNativeAd.getHeadline() is null");
                notifyRequestAdFail(-999, "onAdFailedToLoad");
                return;
            }
            if (TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
                log("requestNativeAds unifiedNativeAd.getCallToAction() is null");
                notifyRequestAdFail(-999, "onAdFailedToLoad");
                return;
            }
            if (unifiedNativeAd.getMediaContent() == null) {
                log("requestNativeAds getMediaContent() is null");
                notifyRequestAdFail(-999, "onAdFailedToLoad");
                return;
            }

            log("requestNativeAds success " + unifiedNativeAd.getIcon());

            // mNativeAd is stored before the Activity check, so onFinishClearCache can still
            // destroy it if the views below are never built.
            mNativeAd = unifiedNativeAd;
            // The response id is kept as the creative id only when response info exists.
            if (unifiedNativeAd.getResponseInfo() != null) {
                String creativeId = unifiedNativeAd.getResponseInfo().getResponseId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            // If the Activity is gone at this point, the method returns without reporting success
            // or failure.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            nativeAdView = new NativeAdView(ctx);

            MediaView mediaView = new MediaView(ctx);
            mediaView.setMediaContent(mNativeAd.getMediaContent());
            mediaView.setImageScaleType(ImageView.ScaleType.FIT_START);
            nativeAdView.setMediaView(mediaView);

            ImageView iconView = null;
            // The icon view is created only when a drawable exists; otherwise null goes to the
            // container builder.
            if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getDrawable() != null) {
                iconView = new ImageView(ctx);
                iconView.setBackground(unifiedNativeAd.getIcon().getDrawable());
            }

            TextView titleView = new TextView(ctx);
            titleView.setText(mNativeAd.getHeadline());
            // Only the headline, call-to-action and media views are registered with the
            // NativeAdView as asset views; the body and icon views are handed to the container
            // only.
            nativeAdView.setHeadlineView(titleView);
            TextView descView = null;
            if (!TextUtils.isEmpty(mNativeAd.getBody())) {
                descView = new TextView(ctx);
                descView.setText(mNativeAd.getBody());
            }
            TextView ctaView = new TextView(ctx);
            ctaView.setText(mNativeAd.getCallToAction());
            nativeAdView.setCallToActionView(ctaView);

            // The ad is bound after the asset views are set, so it attaches to a view tree that
            // already holds its headline, media and call-to-action views.
            nativeAdView.setNativeAd(mNativeAd);

            natGameAdContainer = new com.jh.view.NativeGameAdContainer.Builder()
                    .setNativeAdLayout(nativeAdView)
                    .setImageView(mediaView)
                    .setTitleView(titleView)
                    .setDescView(descView)
                    .setIconView(iconView)
                    .setActionView(ctaView)
                    .build();

            // Success is reported only after the container is built, so startShowAd finds
            // natGameAdContainer non-null.
            notifyRequestAdSuccess();

        }
    };

    /**
     * Load success is handled by nativeAdLoadedListener; onAdLoaded and onAdClosed here only log.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Code to be executed when an ad finishes loading.
            log("onAdLoaded");

        }

        @Override
        public void onAdClicked() {
            // Code to be executed when the user clicks on an ad.
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdClosed() {
            // Code to be executed when the user is about to return
            // to the app after tapping on an ad.
            log("onAdClosed");

        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            // Code to be executed when an ad request fails.
            log("FailedToLoad = " + adError.getCode());
            // The SDK's own code and message are passed through, unlike the -999 used for
            // validation failures.
            notifyRequestAdFail(adError.getCode(), adError.getMessage());
        }

        @Override
        public void onAdImpression() {
            // Code to be executed when an impression is recorded
            // for an ad.
            log("onAdImpression");
            // The SDK impression is what reports the ad as shown.
            notifyShowAd();
        }

        @Override
        public void onAdOpened() {
            // Code to be executed when the ad opens an overlay that
            // covers the screen.
            log("Opened");
            // Opening a full-screen overlay is reported as a click as well.
            notifyClickAd();
        }
    };


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache ");
        // The Activity check happens before posting, so no cleanup runs once the Activity is
        // finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both the container and the native ad are released on the UI thread, where they
                // were created.
                if (natGameAdContainer != null) {
                    natGameAdContainer.destory();
                }
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
            }
        });
    }

    @Override
    public void startShowAd(com.jh.view.NativeGameAdContainer.LimitSize limitSize) {
        log(" startShowAd natGameAdLimitSize " + limitSize);

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing renders if no ad has been built; the Activity is checked again because
                // it may finish between posting and running.
                if (natGameAdContainer != null) {
                    if (ctx != null && !((Activity) ctx).isFinishing()) {
                        // On close the ad reports closed and then clears its cache, so each loaded
                        // ad is shown once and a new request is needed before the next show.
                        natGameAdContainer.render((Activity) ctx, limitSize, new com.jh.view.NativeGameAdContainer.RenderCallback() {
                            @Override
                            public void close() {
                                log(" close ");
                                notifyCloseAd();
                                onFinishClearCache();
                            }

                            @Override
                            public void onRenderFailure() {
                                log(" onRenderFailure ");
                            }

                            @Override
                            public void onRenderSuccess(com.jh.view.NativeGameAdContainer.Builder adContainerBuilder) {
                                log(" onRenderSuccess ");

                            }

                        }, rootView);
                    }

                }
            }
        });
    }
}
