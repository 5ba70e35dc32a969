/*
 * Requests a Vungle interstitial through server-to-server bidding and shows it. preLoadBid parses
 * the app id and placement, makes sure the SDK is started, collects a bid token by waiting briefly
 * on a latch, and builds the bid request. onBidResult keeps the bid result, takes its payload as
 * ad markup and reports the price; startRequestAd then loads an InterstitialAd for the stored
 * placement using that markup. Calls must come in that order, since placementId and adMarkup are
 * only set by preLoadBid and onBidResult. receiveBidResult sends the win or loss notification with
 * the bid's URLs.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.common.UserAppHelper;
import com.common.common.utils.ValueConverter;
import com.jh.utils.LogUtils;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.BidTokenCallback;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import listeners.InterstitialAdapterListener;

public class VungleS2SInterstitialAdapter extends InterstitialAdapter {

    public static final int ADPLAT_S2S_ID = 790;

    private InterstitialAd mInterstitialAd;

    /**
     * Set by preLoadBid and null until then.
     */
    private String placementId = null;

    /**
     * Payload of the last bid result; startRequestAd loads the ad from it.
     */
    private String adMarkup;

    private bid.BidResult resultBidder;

    /**
     * Written from the SDK token callback and read after the latch wait.
     */
    private String token;

    public VungleS2SInterstitialAdapter(Context ctx, config.InterstitialConfig cfg, config.AdPlatformRequest adPlatConfig, InterstitialAdapterListener listener){
        super(ctx, cfg, adPlatConfig, listener);

    }

    private void log(String msg) {
        String log = adPlatConfig.platId + "------Vungle S2S Interstitial ";
        LogUtils.LogDByDebug(log + msg);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始 ");

        // A new ad object is created for every request, replacing any earlier one.
        mInterstitialAd = new InterstitialAd(ctx, placementId, new AdConfig());
        mInterstitialAd.setAdListener(mInterstitialAdListener);
        mInterstitialAd.load(adMarkup);
        return true;
    }

    @Override
    protected bid.BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String[] ids = adPlatConfig.adIdVals.split(",");
        // Fewer than two comma-separated parts means no bid request is made.
        if (ids.length < 2) {
            return null;
        }
        placementId = ids[1];
        // When the SDK is not started yet, init is begun without a callback and this attempt
        // returns no bid.
        if(!AdsSdkManager.getInstance().isInit()) {
            AdsSdkManager.getInstance().initSDK(ctx,ids[0],null);
            log(" vungle s2s not init");
            return null;
        }
        // The latch is released by either token callback; the await below returns after 150 ms
        // even if neither fires, and the token check then decides.
        CountDownLatch latch = new CountDownLatch(1);
        log("getBidToken");
        VungleAds.getBiddingToken(UserAppHelper.getApplication().getApplicationContext(), new BidTokenCallback() {
            @Override
            public void onBidTokenCollected(@NonNull String token) {
                log("onBidTokenCollected " + token);
                VungleS2SInterstitialAdapter.this.token = token;
                latch.countDown();
            }

            @Override
            public void onBidTokenError(@NonNull String message) {
                log("onBidTokenError " + message);
                latch.countDown();
            }
        });

        try {
            log("latch await");
            latch.await(150, TimeUnit.MILLISECONDS); // 等待回调，最多等待
        } catch (InterruptedException e) {
            log("latch await exception "+e.toString());
            Thread.currentThread().interrupt();
            return null;
        }

        // An empty or null token gives no bid request.
        if(TextUtils.isEmpty(token)) {
            log("preLoadBid token null");
            return null;
        }

        bid.BidRequest bidRequest = new bid.BidRequest().setAppId(ids[0])
                .setPlacementId(placementId)
                .setPlatId(ValueConverter.toStringOrNull(7))
                .setAdzTag(ValueConverter.toStringOrNull(adPlatConfig.platId))
                .setInstl(1)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // The floor is sent unless the custom parameter is exactly "0"; when the key is absent get
        // returns null, which is not equal to "0", so the floor is still sent.
        boolean s2s_return_floor_price = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");

        if (s2s_return_floor_price) {
            bidRequest.setS2s_return_floor_price(s2s_return_floor_price);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }
        return bidRequest;

    }

    @Override
    public void startShowAd() {
        log( " startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isLoaded()) {
                    mInterstitialAd.play(ctx);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

    }


    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getCode(), vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToPlay " + vungleError.getErrorMessage());
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
            notifyCloseAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // An empty creative id is set when no ad object is passed.
            String creativeId = "";
            if (baseAd != null) {
                creativeId = baseAd.getCreativeId();
            }
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }
    };

    @Override
    public void onBidResult(bid.BidResult bidResult) {
        log(" onBidResult");

        // Kept so receiveBidResult can send the win or loss URLs of this bid.
        resultBidder = bidResult;
        adMarkup = bidResult.getPayLoad();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWinner, double myPrice, String loseReason, Map<String, Object> extParams) {
        super.receiveBidResult(isWinner, myPrice, loseReason, extParams);
        // Without a bid result only the base handling runs and no win or loss URL is sent.
        if(resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), myPrice, loseReason);

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");

    }

}
