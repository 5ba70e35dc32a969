/*
 * Shows a hot-start splash ad inside a caller-supplied container and passes the ad events back to
 * a HotSplashListener. The constructor takes the adapter classes stored under "hotSplash", then
 * initializes the base controller and its bidding. Adapters are built by reflection with this
 * controller as their SplashAdapterListener, so their load, click, show and close callbacks come
 * back here. Each callback is passed on to the listener and to the base class. show() reports a
 * request and shows the loaded ad; if there is no config or no loaded ad, it calls onCloseAd at
 * once, so a caller waiting on the splash can go on.
 */
package com.ads.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.common.common.UserAppHelper;
import com.jh.adapters.BaseAdapter;
import com.jh.adapters.BaseSplashAdapter;
import com.jh.sdk.AdManager;
import com.jh.utils.AdShowMonitor;

import ads.SplashAdapterListener;
import ads.HotSplashListener;
import config.AdConfigParams;
import config.AdPlatformRequest;

import java.lang.reflect.Constructor;

public class HotSplashController extends AdsController implements SplashAdapterListener {
    String tag = "DAUHotSplashController";
    Context context;
    HotSplashListener listener;

    ViewGroup container;

    public HotSplashController(ViewGroup container, AdConfigParams adConfig, Context context, HotSplashListener adListener) {
        config = adConfig;
        this.context = context;
        this.listener = adListener;
        this.container = container;
        AdType = "HotSplash";
        // The AdType is written into the shared config so that adapters built later from it carry
        // the same type.
        adConfig.AdType = AdType;
        adapters = AdManager.getInstance().getAdapterClass().get("hotSplash");
        // The base init must run before initBid, because the adapter list and config set above are
        // what both of them read.
        super.init(context);
        initBid(context);
    }

    private void log(String log) {
    }

    public void reportHotSplashRequest() {
        // With no config there is nothing to report against, so the call does nothing.
        if (config == null) {
            return;
        }
        super.reportPlatformRequest();
    }

    public void reportHotSplashBack() {
        if (config == null) {
            return;
        }
        super.reportPlatformBack();

    }


    public void show() {

        if (config == null) {
            // A missing config ends the splash at once through the listener's close path.
            listener.onCloseAd();
            return;
        }

        reportHotSplashRequest();

        if (isLoaded()) {
            super.show(new ShowListener() {
                @Override
                public void onAdFailedToShow(String error) {
                    listener.onCloseAd();
                }

                @Override
                public void onAdSuccessShow(double ecpm) {
                    // If there is no show adapter, the monitor gets platform id 0 and an empty
                    // network name; the delayed TimeShowRunnable is cancelled by onShowAd once the
                    // adapter reports the ad on screen.
                    setPossiblyShowActivity(true);
                    AdShowMonitor.getInstance().startMonitor(UserAppHelper.getApplication(), mShowAdapter == null ? 0 : mShowAdapter.getAdPlatId(),
                            config.adzCode, mShowAdapter == null ? "" : mShowAdapter.getLoadNetWorkName());
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });

        } else {

            listener.onCloseAd();
        }
    }


    public void remove() {

    }

    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> cls, AdPlatformRequest adPlat) {
        try {
            // The adapter class needs a public constructor with exactly these five parameter
            // types; if it is not found or it throws, the exception is swallowed and null is
            // returned.
            Constructor ctr = cls.getConstructor(
                    ViewGroup.class, Context.class, AdConfigParams.class,
                    AdPlatformRequest.class, SplashAdapterListener.class);
            return (BaseSplashAdapter) ctr.newInstance(
                    container, context, config, adPlat, HotSplashController.this);
        } catch (Exception e) {
        }
        return null;
    }


    @Override
    public void onBidPrice(BaseSplashAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    @Override
    public void onClickAd(BaseSplashAdapter adapter) {
        listener.onClickAd();
    }

    @Override
    public void onCloseAd(BaseSplashAdapter adapter) {
        // The order is: stop monitoring, tell the listener, let the base handle the close, request
        // adapters again to refill for the next show, and then clear the show-activity flag.
        AdShowMonitor.getInstance().stopMonitor();
        listener.onCloseAd();
        super.onAdClosed(adapter);
        requestAdapters();
        setPossiblyShowActivity(false);
    }

    @Override
    public void onReceiveAdFailed(BaseSplashAdapter adapter, String error) {
        super.onAdFailedToLoad(adapter, error);
        listener.onReceiveAdFailed(error);
    }

    @Override
    public void onReceiveAdSuccess(BaseSplashAdapter adapter) {
        // An adapter that canLoadApiAds rejects is marked failed and sent through
        // onReceiveAdFailed, so the base and the listener both see a failure with the message "
        // canLoadApiAds false".
        if (canLoadApiAds(adapter)) {
            super.onAdLoaded(adapter);
            listener.onReceiveAdSuccess();
        } else {
            adapter.setLoadFail();
            onReceiveAdFailed(adapter, " canLoadApiAds false");
        }

    }

    @Override
    public void onShowAd(BaseSplashAdapter adapter) {
        // This cancels the show timeout that was posted in show(), and only then notifies the
        // listener and reports the platform back.
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        listener.onShowAd();
        reportHotSplashBack();
    }


}
