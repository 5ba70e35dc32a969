/*
 * Serves rewarded video ads through server-side bidding with the AdSurge SDK. preLoadBid fetches a
 * bidder token, waiting briefly on a latch, and builds a bid request that can carry a floor price;
 * onBidResult stores the payload and price; receiveBidResult fills placeholder macros in the win
 * or loss URL before reporting it. startRequestAd loads a RewardedAd from the payload, its
 * listener sets adLoaded and relays click, impression, reward and close events, and startShowAd
 * shows the ad on the UI thread. adLoaded is the shared ready flag read by isLoaded and cleared on
 * clear-cache, timeout, new request and show.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.ads.rewarded.RewardItem;
import com.adsurge.adn.ads.rewarded.RewardedAd;
import com.adsurge.adn.ads.rewarded.RewardedAdListener;
import com.adsurge.adn.managers.AdSurgeAdSdk;
import com.common.common.utils.ValueConverter;
import com.jh.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SerafinoS2sVideoAdapter extends BaseRewardedVideoAdapter {

    public static final int ADPLAT_S2S_ID = 419;
    private bid.BidResult resultBidder;
    private String mAppid;
    private String mUnitid;
    /**
     * Bidder token written by the SDK callbacks and reset to empty on failure; preLoadBid skips
     * bidding while it is empty.
     */
    private String token = "";
    private RewardedAd rewardedAd;
    private String mPayload;
    /**
     * Set true only on the first onAdLoaded after a request, so a repeated callback does not
     * report success twice.
     */
    private boolean adLoaded = false;  //广告是否加载好了

    public SerafinoS2sVideoAdapter(Context ctx, config.AdSlotConfig adzConfig, config.AdPlatformRequest adPlatConfig, ads.AdAdapterListener adPlatProxyListener) {
        super(ctx, adzConfig, adPlatConfig, adPlatProxyListener);
    }


    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Serafino S2S Video " + msg);
    }


    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }


    @Override
    public void onBidResult(bid.BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // adLoaded is reset only while the Activity is still alive.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            adLoaded = false;
        }
    }

    @Override
    protected bid.BidRequest preLoadBid() {
        log(" preLoadBid");

        // adIdVals needs at least two comma-separated parts, app id then unit id, e.g.
        // "app1,unit9".
        String[] adIdsStr = adPlatConfig.adIdVals.split(",");
        if (adIdsStr.length < 2) {
            return null;
        }
        mAppid = adIdsStr[0];
        mUnitid = adIdsStr[1];

        if (TextUtils.isEmpty(mUnitid)) return null;
        if (ctx == null || ((Activity) ctx).isFinishing()) return null;


        // An uninitialised SDK triggers init with the app id, and this round skips bidding.
        if (!PlatformSdkManager.getInstance().isInit()) {
            PlatformSdkManager.getInstance().initSDK(ctx, mAppid, null);
            return null;
        }


        // The latch lets this method wait for the asynchronous token callback; success and failure
        // each count it down once.
        final CountDownLatch latch = new CountDownLatch(1);

        AdSurgeAdSdk.getInstance().getBidderToken(new AdSurgeAdSdk.BidderTokenCallback() {
            @Override
            public void onFailure(AdSurgeAdError adSurgeAdError) {
                log("onFailure " + adSurgeAdError.getErrorMsg());
                token = "";
                latch.countDown();
            }

            @Override
            public void onSuccess(String bidderToken) {
                log("onSuccess bidderToken:" + bidderToken);
                token = bidderToken;
                latch.countDown();
            }
        });


        try {
            log("latch await");
            // The wait is bounded at 50 ms; if no callback has arrived by then, token keeps its
            // previous value, which is empty on first use, and the empty check below ends the bid.
            latch.await(50, TimeUnit.MILLISECONDS);  // 阻塞等待，最多等待50ms
        } catch (InterruptedException e) {

            log("latch await exception " + e.toString());

            Thread.currentThread().interrupt();  // 重置中断状态，供后续逻辑使用
            return null;
        }


        if (TextUtils.isEmpty(token)) {
            return null;
        }


        bid.BidRequest request = new bid.BidRequest()
                .setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(ValueConverter.toStringOrNull(217))
                .setAdzTag(ValueConverter.toStringOrNull(adPlatConfig.platId))
                .setInstl(0)
                .setToken(token)
                .setSdkVer(AdSurgeAdSdk.getSdkVersion())
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // The floor is on unless the slot's custom param s2s_return_floor_price is exactly "0"; a
        // missing key also turns it on, and then the configured ad price is sent as the floor in
        // USD.
        boolean isReturnFloorPrice = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
        if (isReturnFloorPrice) {
            request.setS2s_return_floor_price(isReturnFloorPrice);  //开启底价
            request.setBidFloor(getConfigAdPrice());  //设置bid价格
            request.setBidFloorCur("USD");
        }

        return request;
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String type, Map<String, Object> extra) {
        super.receiveBidResult(isWin, secondPrice, type, extra);
        if (this.resultBidder == null) {
            return;
        }
        String nUrl = this.resultBidder.getNurl();
        String lUrl = this.resultBidder.getLurl();

        // On a win only the placement-type macro in the win URL is filled; on a loss the currency,
        // placement-type and price-strategy macros in the loss URL are filled, e.g.
        // ${AUCTION_CURRENCY} becomes USD. Empty URLs are passed on unchanged.
        if (isWin) {
            log("nUrl:" + nUrl);
            if (!TextUtils.isEmpty(nUrl)) {
                nUrl = nUrl.replace("${AUCTION_MIN_TO_WIN_PLACEMENT_TYPE}", "1");
            }
        } else {
            log("lUrl:" + lUrl);
            if (!TextUtils.isEmpty(lUrl)) {
                lUrl = lUrl.replace("${AUCTION_CURRENCY}", "USD");
                lUrl = lUrl.replace("${AUCTION_PLACEMENT_TYPE}", "1");
                lUrl = lUrl.replace("${AUCTION_PRICE_STRATEGY_TYPE}", "2");
            }
        }
        //竞价结果返回
        notifyDisplayWinner(isWin, nUrl, lUrl, secondPrice, type);
    }


    /**
     * A timeout clears the ready flag before finish().
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;

        finish();
    }

    @Override
    public boolean startRequestAd() {
        String[] adIdsStr = adPlatConfig.adIdVals.split(",");
        if (adIdsStr.length < 2) {
            return false;
        }
        String appid = adIdsStr[0];
        String unitid = adIdsStr[1];

        if (TextUtils.isEmpty(unitid) || TextUtils.isEmpty(appid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }


        log("startRequestAd");
        // Cleared before loading so isLoaded stays false until the new ad reports loaded.
        adLoaded = false;

        rewardedAd = new RewardedAd(ctx, unitid);

        Map<String, String> map = new HashMap<>();


        // The ad loads muted from the bid payload, with an empty extra map.
        AdConfig adConfig = new AdConfig.Builder()
                .extra(map)
                .payload(mPayload)
                .mute(AdConfig.SoundState.MUTED)
                .build();

        rewardedAd.loadAd(adConfig, new RewardedAdListener() {
            @Override
            public void onAdClicked(AdSurgeAd adSurgeAd) {
                log("onAdClicked");
                notifyClickAd();
            }

            @Override
            public void onAdDismissed(AdSurgeAd adSurgeAd) {
                log("onAdDismissed");
                notifyCloseVideoAd();
            }

            @Override
            public void onAdFailed(AdSurgeAdError adSurgeAdError) {
                // A null error still yields a failure notice, with code 0 and an empty message.
                String errorMsg = "";

                if (adSurgeAdError != null) {
                    errorMsg = adSurgeAdError.getErrorCode() + " " + adSurgeAdError.getErrorMsg();
                }
                log("onAdFailed " + errorMsg);
                notifyRequestAdFail(adSurgeAdError != null ? adSurgeAdError.getErrorCode() : 0, adSurgeAdError != null ? adSurgeAdError.getErrorMsg() : errorMsg);
            }

            @Override
            public void onAdImpression(AdSurgeAd adSurgeAd) {
                log("onAdImpression");
                notifyVideoStarted();
            }

            @Override
            public void onAdLoaded(AdSurgeAd adSurgeAd) {
                log("onAdLoaded " + adSurgeAd.getRevenue());
                setCreativeId(adSurgeAd.getCreativeId());
                if (!adLoaded) {
                    adLoaded = true;
                    notifyRequestAdSuccess();
                }
            }

            @Override
            public void onUserEarnedReward(AdSurgeAd adSurgeAd, RewardItem rewardItem) {
                log("onUserEarnedReward");
                // Earning the reward reports both completion and reward, with an empty reward
                // string.
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // rewardedAd is assigned in startRequestAd, so showing needs a prior request.
                rewardedAd.showAd(((Activity) ctx));
            }
        });

        // Cleared on the calling thread right after posting the show task, so isLoaded is false as
        // soon as a show is requested.
        adLoaded = false;
    }


}
