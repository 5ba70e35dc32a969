/*
 * Runs a collapsible banner slot through the AdsController base class. Adapters built by
 * reflection draw into one BannerContainerView and report here; each event goes to the base
 * class's handlers and to a BannerCallbackListener. show() proceeds only once the base class
 * reports a load. On success it marks the banner shown and arms TimeShowRunnable for the show
 * timeout, and for bannerType 1 it also arms hideRunnable to remove the banner after
 * banRefreshTime seconds. onShowAd cancels the timeout, and hideBanner finishes the showing
 * adapter, detaches the view and clears the shown flag.
 */
package com.ads.controllers;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.adapters.BaseAdapter;
import com.jh.adapters.CollapsibleBannerAdapter;
import com.jh.sdk.AdManager;
import com.jh.view.BannerContainerView;

import java.lang.reflect.Constructor;

import config.AdPlatConfig;
import config.AdPlatformRequest;
import listeners.BannerCallbackListener;
import listeners.CollapsibleBannerAdListener;
import listeners.CollapsibleBannerShowListener;

public class CollapsibleBannerController extends AdsController implements CollapsibleBannerAdListener {
    String logTag = "DAUCollaspBannerController";

    /**
     * Adapter lookup and config.AdType use "collaspBanner". AdType is then relabeled for
     * bannerType 1 or 2 before init, so only the controller's own AdType carries the variant
     * label.
     */
    public CollapsibleBannerController(AdPlatConfig config, Context ctx, BannerCallbackListener listener) {
        this.config = config;
        this.context = ctx;
        this.adListener = listener;
        AdType = "collaspBanner";
        config.AdType = AdType;
        this.adapters = AdManager.getInstance().getAdapterClass().get(AdType);
        int tempBannerType =  config.bannerType ;
        if(tempBannerType ==1){
            AdType = "collasp banner";
        } else if(tempBannerType == 2) {
            AdType = "banner3";
        }
        super.init(ctx);
        initBid(ctx);

        // The container is created once here and reused as the parent view of every adapter.
        if (this.bannerView == null) {
            this.bannerView = new BannerContainerView(context);
        }

        // Posted when a show succeeds and removed in onShowAd; if it runs first, it tells the
        // showing adapter that its show has timed out.
        this.TimeShowRunnable = new Runnable() {
            @Override
            public void run() {
                if (mShowAdapter != null) {
                    mShowAdapter.getAdPlatId();
                    mShowAdapter.notifyShowTimeOut();
                }
            }
        };
    }



    private void log(String msg) {
    }

    BannerCallbackListener adListener;

    Context context;

    private void reportIntersBack() {
        // Nothing is reported when there is no config.
        if (config == null) {
            return;
        }
        super.reportPlatformBack();

    }

    public void close() {
        super.close();
    }

    /**
     * Clears context after hiding, so adapters created afterwards receive a null Context.
     */
    public void destroy() {
        hideBanner();
        context = null;
    }

    BannerContainerView bannerView;

    public RelativeLayout getAdView() {
        return bannerView;
    }

    /**
     * Posted only for bannerType 1. After hiding, it tells the optional show listener that the
     * collapsible banner has finished.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideBanner();
            if(collaspBannerShowListener != null){
                collaspBannerShowListener.onCollaspBannerResult();
            }

        }
    };

    /**
     * Unlike a full close, this keeps bannerView and mShowAdapter referenced, so the same
     * container can host the next show. The hideRunnable removal mirrors the condition under which
     * it is posted.
     */
    public void hideBanner() {

        if (mShowAdapter != null) {
            mShowAdapter.finish();
        }
        if (bannerView != null) {
            bannerView.removeAllViews();
            ViewGroup parent = (ViewGroup) bannerView.getParent();
            if (parent != null) {
                parent.removeView(bannerView);
            }
        }

        if(mHandler!=null){
            if(config == null || ((AdPlatConfig) config).bannerType == 1){
                mHandler.removeCallbacks(hideRunnable);
            }
        }

        isCollaspBannerShow = false;
    }

    /**
     * volatile, because it is written from handler callbacks and may be read from other threads.
     */
    private volatile boolean isCollaspBannerShow = false;
    public boolean isCollaspBannerShow(){
        return isCollaspBannerShow;
    }

    /**
     * Uses the five-argument constructor with the shared bannerView as parent; any reflection
     * failure yields null.
     */
    public BaseAdapter newDAUAdsdapter(Class<?> classz, AdPlatformRequest request) {
        CollapsibleBannerAdapter adapter = null;
        try {
            Constructor c = classz.getConstructor(new Class[]{ViewGroup.class, Context.class, AdPlatConfig.class, AdPlatformRequest.class, CollapsibleBannerAdListener.class});
            adapter = (CollapsibleBannerAdapter) c.newInstance(new Object[]{bannerView, context, config, request, this});
        } catch (Exception e) {
            return null;
        }
        return adapter;
    }

    @Override
    public void onBidPrice(CollapsibleBannerAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    @Override
    public void onClickAd(CollapsibleBannerAdapter adapter) {
        adListener.onClickAd();
    }

    @Override
    public void onCloseAd(CollapsibleBannerAdapter adapter) {
        adListener.onCloseAd();
        // After the base class handles the close, requestAdapters() starts a new load round for
        // the next show.
        super.onAdClosed(adapter);
        requestAdapters();
    }

    @Override
    public void onReceiveAdFailed(CollapsibleBannerAdapter adapter, String msg) {

        // The base class records the failure before the listener is told.
        super.onAdFailedToLoad(adapter, msg);
        adListener.onReceiveAdFailed(msg);
    }

    @Override
    public void onReceiveAdSuccess(CollapsibleBannerAdapter adapter) {
        super.onAdLoaded(adapter);
        adListener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(CollapsibleBannerAdapter adapter) {
        if(mHandler!=null) {
            // The ad has really appeared, so the pending show-timeout callback is cancelled.
            mHandler.removeCallbacks(TimeShowRunnable);
        }

        reportIntersBack();
        adListener.onShowAd();
    }

    private CollapsibleBannerShowListener collaspBannerShowListener;
    public void setCollaspBannerShowListener(CollapsibleBannerShowListener listener){
        collaspBannerShowListener = listener;
    }

    public void show() {

        // With no config, or with no loaded ad, the listener gets onCloseAd as the failure signal.
        if (config == null) {
            adListener.onCloseAd();
            return;
        }
        if (isLoaded()) {

            super.show(new ShowListener() {


                @Override
                public void onAdFailedToShow(String message) {
                    adListener.onCloseAd();

                }


                @Override
                public void onAdSuccessShow(double price) {

                    isCollaspBannerShow = true;
                    mHandler.postDelayed(TimeShowRunnable,
                            getShowOutTime()); //启动倒计时关闭
                    if (mHandler != null) {
                        if (config == null || ((AdPlatConfig) config).bannerType == 1) {
                            // banRefreshTime is in seconds and is converted to milliseconds: 15.5
                            // gives 15500 ms, and a null config gives 30000 ms. The
                            // removeCallbacks call before posting keeps a single pending hide.
                            int refTime =  config == null ? 30 * 1000 : new Double(((AdPlatConfig) config).banRefreshTime * 1000.0).intValue();
                            mHandler.removeCallbacks(hideRunnable);
                            mHandler.postDelayed(hideRunnable,refTime);
                        }

                    }
                }
            });
        } else {
            adListener.onCloseAd();
        }
    }

}
