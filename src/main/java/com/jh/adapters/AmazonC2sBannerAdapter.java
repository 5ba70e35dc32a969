/*
 * Amazon client-side bidding banner: preLoadBid asks the Amazon SDK for a 320x50 bid and reports
 * its price, startRequestAd then fetches the creative with the bid info saved from that response,
 * and startShowAd places the loaded view in the root container. The bid callback stores the
 * bidInfo that the later fetch depends on, so preLoadBid has to run and succeed before
 * startRequestAd. SDK callbacks on the shared listener become the adapter's notify events, and
 * onFinishClearCache destroys the view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.common.common.utils.RandomUtils;
import com.jh.utils.LogUtils;
import bid.BidRequest;

public class AmazonC2sBannerAdapter extends BannerAdapter {
    public static final int ADPLAT_C2S_ID = 872;

    /**
     * Bid payload from the successful bid response, passed unchanged to DTBAdView.fetchAd; it
     * stays null until onSuccess runs.
     */
    private String bidInfo;
    private DTBAdView adView;

    public AmazonC2sBannerAdapter(ViewGroup viewGroup, Context context, config.AdPlatConfig data, config.AdPlatformRequest adPlatformRequest, listeners.BannerAdapterListener adListener) {
        super(viewGroup, context, data, adPlatformRequest, adListener);
    }

    private void log(String msg) {
        String log = adPlatConfig.platId + "------Amazon C2S banner ";
        LogUtils.LogDByDebug(log + "-" + msg);
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    @Override
    protected boolean isPreLoadBid() {
        return true;
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // ctx is cast to Activity here and below, so the adapter needs an Activity context; a null
        // or finishing one yields no bid request.
        if (!(ctx == null || ((Activity) ctx).isFinishing())) {
            // adIdVals must hold at least two comma-separated values: the first goes to SDK init
            // and the second is the slot id, e.g. "x,y" gives slot "y"; fewer than two returns
            // null.
            String[] adIds = adPlatConfig.adIdVals.split(",");
            if (adIds.length < 2) {
                return null;
            }
            String slotID = adIds[1];
            AmazonSdkManager.getInstance().initSDK(ctx, adIds[0], null);
            // initSDK is called with no callback, so this check only sees an init that is already
            // complete; otherwise null is returned and no bid is made.
            if (AmazonSdkManager.getInstance().isInit()) {
                DTBAdNetworkInfo networkInfo = new DTBAdNetworkInfo(DTBAdNetwork.CUSTOM_MEDIATION);
                DTBAdRequest loader = new DTBAdRequest(ctx, networkInfo);
                loader.setSizes(new DTBAdSize(320, 50, slotID));
                // The price arrives asynchronously through notifyBidPrice; a failed bid reports 0
                // so the auction still gets an answer.
                loader.loadAd(new DTBAdCallback() {
                    @Override
                    public void onFailure(@NonNull AdError adError) {
                        log(" onFailure");
                        notifyBidPrice(0D);
                    }

                    @Override
                    public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                        log(" onSuccess");
                        String pricePoint = SDKUtilities.getPricePoint(dtbAdResponse);
                        // The value from getPrice is divided by 1000, e.g. 1500 becomes 1.5.
                        double price = AmazonSdkManager.getPrice(pricePoint)/1000.0;
                        bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                        String creativeId = dtbAdResponse.getCrid();
                        log("creativeId:" + creativeId);
                        setCreativeId(creativeId);
                        notifyBidPrice(price);
                    }
                });
                // An empty BidRequest is returned at once to signal that a bid is in flight; the
                // real price follows through the callbacks.
                return new BidRequest();
            }
        }
        return null;
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd");
        // The view is built and fetched on the UI thread with the stored bidInfo; true only means
        // the work was posted, and load results arrive through listener.
        if (!(ctx == null || ((Activity) ctx).isFinishing())) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView = new DTBAdView(ctx, listener);
                    adView.fetchAd(bidInfo);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (!(ctx == null || ((Activity) ctx).isFinishing())) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips when the root is gone or no view was fetched; otherwise replaces any
                    // previous content with the ad centered at 320x50 dp, matching the bid size.
                    if (rootView != null && adView != null) {
                        rootView.removeAllViews();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RandomUtils.dpToPx(ctx, 320.0F), RandomUtils.dpToPx(ctx, 50.0F));
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        rootView.addView(adView, layoutParams);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        log(" onPause");
        if (adView != null) {
            adView.onPause();
        }
    }

    @Override
    public void onResume() {
        log(" onResume");
        if (adView != null) {
            adView.onResume();
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Destroying and nulling the view turns later pause, resume and show calls into no-ops
        // until a new fetch.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Field initializers run at construction, so this listener exists before startRequestAd uses
     * it. Impressions, not onAdOpen, drive notifyShowAd; load failures carry code -999 with an
     * empty message.
     */
    private DTBAdInterstitialListener listener = new DTBAdInterstitialListener() {
        @Override
        public void onAdLoaded(View adView) {
            log(" onAdLoaded ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdFailed(View adView) {
            log(" onAdFailed ");
            notifyRequestAdFail(-999,"");
        }

        @Override
        public void onAdClicked(View adView) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdOpen(View adView) {
            log(" onAdOpen ");
        }

        @Override
        public void onAdClosed(View adView) {
            log(" onAdClosed ");
            notifyCloseAd();
        }

        @Override
        public void onImpressionFired(View adView) {
            log(" onImpressionFired ");
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(View adView) {
            log(" onAdLeftApplication ");
        }
    };


}
