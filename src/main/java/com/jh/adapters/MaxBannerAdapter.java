/*
 * Runs one MAX banner load per request through MaxJhBannerView and reports the outcome through
 * BaseAdapter's notify methods. startRequestAd builds the view and its listener, sends the floor,
 * then posts the load. The load callbacks and requestTimeOut share the isTimeOut flag, so
 * whichever acts first decides the result. startShowAd attaches the loaded view, and
 * onFinishClearCache tears it down, leaving bannerView null until the next request.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;
import com.jh.utils.LogUtils;

import config.AdPlatConfig;
import config.AdPlatformRequest;
import listeners.BannerAdapterListener;

/**
 * AppLovin MAX banner, a client-side bidder that bids by loading: MaxJhBannerView loads with the
 * slot's floor, and the loaded ad's ecpm is the bid. The view's own time-out ends a load that MAX
 * does not answer in time.
 */
public class MaxBannerAdapter extends BannerAdapter implements MaxJhBannerView.BannerRequestListener {
    public static final int ADPLAT_C2S_ID = 880;

    /**
     * Made anew by each startRequestAd; null before the first request and after
     * onFinishClearCache, which is why requestTimeOut, startShowAd and the clean-up all check it.
     */
    private MaxJhBannerView bannerView;

    public MaxBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adzConfig, AdPlatformRequest adPlatConfig, BannerAdapterListener listener) {
        super(viewGroup, context, adzConfig, adPlatConfig, listener);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Max banner " + msg);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * adIdVals holds the SDK key at index 0 and the ad unit id at index 1.
     */
    @Override
    public boolean startRequestAd() {
        // With adIdVals "key,unit", adIds[1] is "unit"; a value with no comma gives a one-element
        // array, and the request is refused with false before any view is made.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2 || TextUtils.isEmpty(adIds[1])) {
            return false;
        }
        log(" startRequestAd " + adIds[1]);
        // Each request builds a fresh view and stores it in bannerView, replacing any view held
        // from an earlier request.
        bannerView = new MaxJhBannerView(adIds[1], ctx, (AdPlatConfig) adzConfig, new MaxAdViewConfiguration());
        bannerView.setPlatId(getAdPlatId());
        bannerView.setShowType(getShowType());
        bannerView.setExploreBanner(getShowType() == 1);
        bannerView.setBannerRequestListener(this);
        bannerView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Both load callbacks return at once when isTimeOut is already set. Otherwise they
                // first cancel the view's pending time-out, so it cannot fire after a result has
                // been reported.
                if (isTimeOut) {
                    return;
                }
                bannerView.removeTimeOutRunnable();
                // The loaded flag is what later lets startShowAd attach the view. setEcpm reads
                // the price from the ad before getEcpm is logged and reported.
                bannerView.setLoadBanner(true);
                bannerView.setEcpm(ad);
                bannerView.setmBannerLoadName(ad.getNetworkName());
                log(" onAdLoaded " + ad.getNetworkName() + " ecpm " + bannerView.getEcpm());
                notifyRequestAdSuccess(bannerView.getEcpm());
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (isTimeOut) {
                    return;
                }
                bannerView.removeTimeOutRunnable();
                // The failure is counted on the view before the SDK's error code and message are
                // passed up unchanged.
                bannerView.addRequestFailureCount();
                log(" onAdLoadFailed " + error.getCode() + " " + error.getMessage());
                notifyRequestAdFail(error.getCode(), error.getMessage());
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                notifyClickAd();
            }
        });
        // The floor is handed to the view before the load runnable is posted, so the load is made
        // with the slot's floor already set.
        bannerView.setBannerBackFloorPriceToMax(getBidOrWfFloorPrice());
        bannerView.postLoadRunnable(0);
        return true;
    }

    /**
     * Both the view's time-out and the controller's (notifyRequestTimeOut) end here; the first one
     * reports the time-out. A load that answers after it is dropped.
     */
    @Override
    public void requestTimeOut() {
        // While isTimeOut is not set, this call only passes the time-out to notifyRequestTimeOut
        // and returns. The clean-up below runs only on a call made once isTimeOut is true.
        if (!isTimeOut) {
            notifyRequestTimeOut();
            return;
        }
        log(" requestTimeOut");
        // The view can be null here if clean-up already ran. Otherwise the pending load and
        // time-out are cancelled, and the loaded flag is cleared so that startShowAd will not show
        // this view.
        if (bannerView != null) {
            bannerView.removeLoadRunnable();
            bannerView.removeTimeOutRunnable();
            bannerView.setLoadBanner(false);
        }
    }

    @Override
    public void startShowAd() {
        // Nothing is shown unless a load succeeded and no later time-out cleared the loaded flag.
        if (bannerView == null || !bannerView.isLoadBanner()) {
            return;
        }
        // The ecpm of the banner now on screen is recorded before the view is attached and the
        // show is reported.
        bannerView.setCurrentShowBannerEcpm(bannerView.getEcpm());
        bannerView.setBannerShowCallback(true);
        addAdView(bannerView);
        notifyShowAd();
    }

    @Override
    public void onFinishClearCache() {
        // The runnables and listener are removed, then the view is taken out of its parent before
        // the reference is dropped, so no pending work or callback stays tied to it.
        if (bannerView != null) {
            bannerView.removeLoadRunnable();
            bannerView.removeTimeOutRunnable();
            bannerView.setListener(null);
            if (bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            bannerView = null;
        }
    }
}
