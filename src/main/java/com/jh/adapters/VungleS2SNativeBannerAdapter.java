/*
 * Runs a Vungle native banner through server-to-server bidding. preLoadBid reads the app id and
 * placement from the config, waits briefly for a bidding token and builds the bid request.
 * onBidResult stores the returned markup and reports the price. startRequestAd then loads a
 * NativeAd with that markup, and startShowAd renders it into a banner view on the UI thread. The
 * shared listener maps SDK load, impression, click and failure events onto the base adapter's
 * notifications. receiveBidResult reports the win or loss URLs from the stored bid.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import listeners.BannerAdapterListener;
import bid.BidRequest;
import bid.BidResult;
import com.common.common.UserAppHelper;
import com.common.common.utils.RandomUtils;
import com.common.common.utils.ValueConverter;
import com.jh.utils.LogUtils;
import com.jh.view.NativeRenderView;
import com.vungle.ads.BaseAd;
import com.vungle.ads.BidTokenCallback;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import config.AdPlatConfig;
import config.AdPlatformRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VungleS2SNativeBannerAdapter extends BannerAdapter {
    private static final String TAG = "------Vungle S2S Native Banner ";

    /**
     * Set only in preLoadBid from the second id, so preLoadBid must run before startRequestAd
     * builds the NativeAd.
     */
    private String placementId = null;
    public static final int ADPLAT_S2S_ID = 195;
    private NativeAd mNativeAd;
    private FrameLayout mBannerLayout;
    private NativeRenderView mNativeRenderView;
    /**
     * Bid payload from onBidResult, passed to NativeAd.load.
     */
    private String adMarkup;
    /**
     * Kept for its win and loss URLs in receiveBidResult; null means no bid result was received.
     */
    private BidResult resultBidder;
    /**
     * Written from the SDK token callback and read after the latch wait; it is never cleared, so
     * it keeps its value across calls.
     */
    private String token;

    public VungleS2SNativeBannerAdapter(ViewGroup viewGroup, Context context,
                                      AdPlatConfig adPlatConfig, AdPlatformRequest adPlatformRequest,
                                      BannerAdapterListener adListener) {
        super(viewGroup, context, adPlatConfig, adPlatformRequest, adListener);
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:"+adPlatConfig.adIdVals);
        String[] ids = adPlatConfig.adIdVals.split(",");
        // The config needs at least "appId,placementId"; for "x,y" the app id is "x" and the
        // placement is "y", while a single value gives no bid.
        if (ids.length < 2) {
            return null;
        }
        placementId = ids[1];
        // When the SDK is not yet initialised, this call starts init with the app id and returns
        // no bid; a later call can bid once init has finished.
        if (!AdsSdkManager.getInstance().isInit()) {
            AdsSdkManager.getInstance().initSDK(ctx, ids[0], null);
            log(" vungle s2s not init");
            return null;
        }

        // Both the collected and the error callback count down, so the wait ends as soon as either
        // fires.
        CountDownLatch latch = new CountDownLatch(1);
        log("getBidToken");
        VungleAds.getBiddingToken(UserAppHelper.getApplication().getApplicationContext(),new BidTokenCallback() {
            @Override
            public void onBidTokenCollected(@NonNull String bidToken) {
                log("onBidTokenCollected "+bidToken);
                token = bidToken;
                latch.countDown();
            }

            @Override
            public void onBidTokenError(@NonNull String message) {
                log("onBidTokenError "+message);
                latch.countDown();
            }
        });
        try {
            log("latch await");
            // The await result is not checked: after at most 150 ms the method goes on, and the
            // token check below decides whether a bid is made.
            latch.await(150, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log("latch await exception "+e.toString());
            // Restores the interrupt flag that the caught exception cleared before giving up on
            // this bid.
            Thread.currentThread().interrupt();
            return null;
        }
        // A null or empty token, whether from the error callback or no callback in time, yields no
        // bid request.
        if (TextUtils.isEmpty(token)){
            log("preLoadBid token null");
            return null;
        }

        // The request combines the config's app id and placement, the collected token, the config
        // platId as adz tag and the zone code and type from adzConfig.
        return new BidRequest().setAppId(ids[0])
                .setPlacementId(placementId)
                .setPlatId(ValueConverter.toStringOrNull(7))
                .setAdzTag(ValueConverter.toStringOrNull(adPlatConfig.platId))
                .setInstl(0)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // The payload is stored for startRequestAd; the price goes straight to the auction.
        adMarkup = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null||((Activity)ctx).isFinishing()) {
            return false;
        }

        // Loading uses the bid markup, and the outcome arrives through nativeAdListener.
        mNativeAd = new NativeAd(ctx, placementId);
        mNativeAd.setAdListener(nativeAdListener);
        mNativeAd.load(adMarkup);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null||((Activity)ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is rendered, and nothing is reported, when the ad is gone or has an
                // empty title.
                if (mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                    renderBannerView();
                }

            }
        });

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Drops the listener, removes the rendered view from rootView and unregisters the ad's
        // views before releasing it.
        nativeAdListener = null;
        if (rootView != null) {
            rootView.removeView(mNativeRenderView);
        }
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
            mNativeAd = null;
        }

    }

    /**
     * Builds a banner layout with a 100 x 56 dp media view, converted to pixels for this context.
     * On success it registers the FrameLayout as the only clickable view, keeps the rendered view
     * for removal in onFinishClearCache and adds it; a render failure is reported as a request
     * failure.
     */
    private void renderBannerView() {

        MediaView mediaView = new MediaView(ctx);
        mBannerLayout = new FrameLayout(ctx);
        new NativeRenderView.Builder().setRenderType(1).setNativeAdLayout(mBannerLayout)
                .setMediaView(mediaView).setTitle(mNativeAd.getAdTitle()).setDesc(mNativeAd.getAdBodyText())
                .setCtaText(mNativeAd.getAdCallToActionText())
                .setMediaLayoutType(1)
                .setMediaH(RandomUtils.dpToPx(ctx, 56.0F))
                .setMediaW(RandomUtils.dpToPx(ctx, 100.0F))
                .build(ctx)
                .render(new NativeRenderView.RenderCallback() {
                    @Override
                    public void onRenderSuccess(NativeRenderView nativeRenderView) {
                        log("onRenderSuccess ");
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(mBannerLayout);
                        mNativeAd.registerViewForInteraction(mBannerLayout, mediaView, null, clickableViews);
                        mNativeRenderView = nativeRenderView;
                        addAdView(nativeRenderView);
                    }

                    @Override
                    public void onRenderFail(String msg) {
                        log("onRenderFail ");
                        notifyRequestAdFail(-999,msg);
                    }
                });

    }

    NativeAdListener nativeAdListener = new NativeAdListener() {
        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // A null ad gives an empty creative id instead of an exception.
            String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
            setCreativeId(creativeId);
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
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // A late load failure is dropped once the request has timed out or the activity is
            // gone, so no failure is reported twice.
            if (!isTimeOut){
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    log("onAdFailedToLoad " + vungleError.getErrorMessage());
                    notifyRequestAdFail(vungleError.getCode(), vungleError.getErrorMessage());
                }
            }

        }
    };


    @Override
    public void receiveBidResult(boolean isWin, double price, String type, Map<String, Object> extraInfo) {
        super.receiveBidResult(isWin, price, type, extraInfo);
        // Without a stored bid there are no URLs, so only the base class handling runs.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), price, type);
    }

    /**
     * Prefixes each debug line with the config platId and the tag.
     */
    private void log(String message) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + message);
    }
}
