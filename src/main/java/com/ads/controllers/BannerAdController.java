/*
 * Runs one banner slot on top of the inherited waterfall logic. It builds banner adapters by
 * reflection around a shared BannerContainerView, reacts to their bid, load, fail, timeout and
 * show events, and passes the outcomes on to a BannerCallbackListener. A success caches the
 * adapter by platform id. A failure drops the id from the pending request set and may schedule
 * explore re-requests. The isCloseBanner flag is cleared by show() and set by close(), and it
 * decides whether a fresh load leads to display. pause() and resume() share canOnResume, so cached
 * banners are re-shown only after a pause while the banner is open.
 */
package com.ads.controllers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.adapters.BannerAdapter;
import com.jh.adapters.BaseAdapter;
import com.jh.sdk.AdManager;
import com.jh.view.BannerContainerView;

import java.lang.reflect.Constructor;

import config.AdPlatConfig;
import config.AdPlatformRequest;
import listeners.BannerAdapterListener;
import listeners.BannerCallbackListener;

public class BannerAdController extends DAUBannerWaterFallController implements BannerAdapterListener {


    /**
     * Created lazily by getBannerRootView() or show(), passed as the parent view to every adapter
     * constructor, and set to null by close(), so later adapters get a new container.
     */
    private volatile BannerContainerView adView;
    private BannerCallbackListener callbackListener;
    private Context ctx;
    /**
     * Used both as AdType and as the key for looking up the registered banner adapter classes.
     */
    private final String BANNER_AD_TYPE_KEY = "banner";

    /**
     * Starts true, so ads that load before show() is called are only cached and not displayed.
     */
    private volatile boolean isCloseBanner = true;
    /**
     * Makes load() a one-time call per controller instance.
     */
    private volatile boolean isLoad = false;
    /**
     * Set by pause() and consumed by resume(), so a resume that was not preceded by a pause does
     * not re-show anything.
     */
    private volatile boolean canOnResume = false;

    /**
     * AdType, config.AdType and the adapter class list are all filled in before super.init(ctx)
     * runs.
     */
    public BannerAdController(AdPlatConfig config, Context ctx, BannerCallbackListener listener) {
        this.config = config;
        this.ctx = ctx;
        this.callbackListener = listener;
        AdType = BANNER_AD_TYPE_KEY;
        config.AdType = AdType;
        adapters = AdManager.getInstance().getAdapterClass().get(AdType);
        super.init(ctx);
    }

    private void log(String msg) {
    }

    /**
     * Reports the showing adapter's price before finishing it. It then detaches the container from
     * its parent and drops it, clears the selected show adapter, and runs the base close.
     * isCloseBanner is set last so that loads arriving afterwards only go to the cache.
     */
    public void close() {
        if (adapter != null) {
            adapter.reportJhAdvPrice();
            adapter.finish();
            adapter = null;
        }
        if (adView != null) {
            adView.removeAllViews();
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            adView = null;

        }
        setSelectBannerShowAdapter(null);
        super.close();
        isCloseBanner = true;
    }

    public RelativeLayout getAdView() {
        return adView;
    }

    /**
     * Returns null when ctx is null and no container exists yet; otherwise it creates the
     * container at most once.
     */
    protected View getBannerRootView() {
        if (ctx != null) {
            if (adView == null) {
                adView = new BannerContainerView(ctx);
            }
        }
        return adView;
    }


    /**
     * A second call returns at once. The first call starts the normal banner waterfall and then
     * explore loading with the arguments 0 and 800.
     */
    public void load() {
       if (isLoad) {
           return;
       }
        isLoad = true;
        loadBanner();
        loadExploreBanner(0, 800);
    }

    /**
     * Looks up the five-argument constructor, passing this controller as the listener and the
     * current adView, which may still be null, as parent. Any reflection failure is printed and
     * yields null.
     */
    public BaseAdapter newDAUAdsdapter(Class<?> adapter, AdPlatformRequest request) {
        BannerAdapter bannerAdapter = null;
        try {
            Constructor c = adapter.getConstructor(new Class[]{ViewGroup.class,
                    Context.class, AdPlatConfig.class, AdPlatformRequest.class, BannerAdapterListener.class});
            bannerAdapter = (BannerAdapter) c.newInstance(new Object[]{adView,
                    ctx, config, request, this});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bannerAdapter;
    }

    protected void notifyReceiveAdFailed(String msg) {
        callbackListener.onReceiveAdFailed(msg);
    }

    @Override
    public void onBidPrice(BannerAdapter bannerAdapter) {
        if (bannerAdapter != null) {
            if (bannerAdapter.getAdPrice() <= 0) {
                recordBannerRequestResult(false, bannerAdapter.getAdPlatId());
            } else {
                recordBannerRequestResult(true, bannerAdapter.getAdPlatId());
                if (bannerAdapter.isC2SBidding()) {
                    onC2SBidPrice(bannerAdapter);
                }
            }
        }
    }

    public void onClickAd(BannerAdapter adapter) {
        callbackListener.onClickAd();
    }

    public void onCloseAd(BannerAdapter adapter) {
        callbackListener.onCloseAd();
    }

    @Override
    public void onExploreTimeOut(BannerAdapter bannerAdapter) {
        // A timed-out explore adapter advances the explore rotation as a failure, with price 0.
        log(" onExploreTimeOut adapter " + bannerAdapter.getAdPlatId());
        truRequestNextExploreBanner(bannerAdapter, false);
    }

    @Override
    public void onReceiveAdFailDeadLineTimeOut(BannerAdapter bannerAdapter) {
        // Integer.valueOf forces the Object overload of remove, so the platform id is matched as a
        // value.
        requestBannerPlatIdAdapters.remove(Integer.valueOf(bannerAdapter.getAdPlatId()));
        requestRealFailure(bannerAdapter);
        checkBannerAllRequestFail();
    }

    public void onReceiveAdFailed(BannerAdapter adapter, String msg) {
        // Bidding adapters are skipped here; their result is recorded through onBidPrice instead.
        if (!adapter.isBidding()) {
            recordBannerRequestResult(false, adapter.getAdPlatId());
        }
        // The exact message "requestTimeOut" leaves the adapter pending and unfinished. Other
        // paths, such as onReceiveAdFailDeadLineTimeOut, remove it later.
        boolean isTimeOut = TextUtils.equals("requestTimeOut", msg);
        if (!isTimeOut) {
            requestBannerPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
            adapter.finish();
        }

        // A non-monitor adapter advances the explore rotation with price 0, and only real failures
        // (not timeouts) schedule a self-explore retry.
        if (isStartExplore()) {
            if (!adapter.isBannerExploreMonitor()) {
                truRequestNextExploreBanner(adapter, false);
            }
            if (!isTimeOut) {
                requestRealFailure(adapter);
            }
        }

        // The waterfall callback fires only for non-bidding adapters whose platform passes
        // checkNoExplorePlat. isMaxWfOutPlatId chooses between the out-of-waterfall report and the
        // regular one.
        if (!adapter.isBidding()) {
            if (checkNoExplorePlat(adapter.getAdPlatId())) {
                if (isMaxWfOutPlatId(adapter.getAdPlatConfig())) {
                    notifyOutWFReqCallBack(false);
                } else {
                    notifyWFReqCallBack(false);
                }
            }
        }

        checkBannerAllRequestFail();
    }

    /**
     * Builds the retry delay and price coefficient for a self-explore re-request. By default it
     * uses the configured interval and coefficient 0. Each adapter gets one continue-explore
     * retry, when continueExplore is on, serial explore is off and showType is 1. For example,
     * exploreCoefficient 0.2 and lastShowExplorePrice 5.0 give coefficient 0.8 × 5.0 = 4.0 with
     * interval 1.
     */
    private void requestRealFailure(BannerAdapter adapter) {
        if (!isStartExplore()) {
            return;
        }
        int adPlatId = adapter.getAdPlatId();
        log(" requestRealFailure adapter " + adPlatId);
        long interval = getSelfExploreIntervalTime();
        double coefficient =  0;
        if (!adapter.isHasContinueExplore() && continueExplore
                && !isStartSerialExploreLogic() && adapter.getShowType() == 1) {
            adapter.setHasContinueExplore(true);
            coefficient = 1 - exploreCoefficient;
            coefficient = coefficient * lastShowExplorePrice;
            interval = 1;
        }
        requestSelfExploreBanner(adPlatId, interval, coefficient);
    }

    /**
     * Only the adapter whose platform id equals the current rotaExplorePlat moves the rotation on,
     * passing its price on success and 0 otherwise.
     */
    private void truRequestNextExploreBanner(BannerAdapter adapter, boolean isSuccess) {
        if (!isStartExplore()) {
            return;
        }
        int adPlatId = adapter.getAdPlatId();
        if (adPlatId == rotaExplorePlat.get()) {
            double price = isSuccess ? adapter.getAdPrice() : 0;
            requestNextExploreBanner(price);
        }
    }

    public void onReceiveAdSuccess(BannerAdapter adapter) {
        // A rejected adapter goes through the failure path. Its message is not "requestTimeOut",
        // so the adapter is finished and removed.
        if (!canLoadApiAds(adapter)) {
            onReceiveAdFailed(adapter, " canLoadApiAds false ");
            return;
        }
        if (!adapter.isBidding()) {
            recordBannerRequestResult(true, adapter.getAdPlatId());
        }
        callbackListener.onReceiveAdSuccess();
        // Moves the adapter from the pending set into cacheBannerAdapters, keyed by platform id.
        requestBannerPlatIdAdapters.remove(Integer.valueOf(adapter.getAdPlatId()));
        cacheBannerAdapters.put(adapter.getAdPlatId(), adapter);
        if (isStartExplore()) {
            if (!adapter.isBannerExploreMonitor()) {
                truRequestNextExploreBanner(adapter, true);
            }
        }

        // Adapters that are bidding, or that report a timeout, still get cached but do not fire
        // the waterfall success callback.
        if (!adapter.isBidding() && !adapter.isTimeOut()) {
            if (checkNoExplorePlat(adapter.getAdPlatId())) {
                if (isMaxWfOutPlatId(adapter.getAdPlatConfig())) {
                    notifyOutWFReqCallBack(true);
                } else {
                    notifyWFReqCallBack(true);
                }
            }
        }

        if (checkNoExplorePlat(adapter.getAdPlatId())) {
            setAllRequestFailCount(0);
        }
        // Clears the flag so this adapter's next real failure can use the continue-explore retry
        // again.
        adapter.setHasContinueExplore(false);
        // Display is only attempted while the banner is open.
        if (!isCloseBanner) {
            checkNeedShowBanner();
        }
    }

    public void onShowAd(BannerAdapter adapter) {
        // A show arriving after close() has nulled adView is ignored, and this.adapter stays
        // unchanged.
        if (adView == null || ctx == null || config == null) {
            return;
        }
        // Reports and finishes the previously shown adapter, so only the newest one is kept for
        // close(), pause() and resume().
        if (this.adapter != null) {
            this.adapter.reportJhAdvPrice();
            this.adapter.finish();
            this.adapter = null;
        }
        this.adapter = adapter;
        callbackListener.onShowAd();
    }

    /**
     * Pauses the showing adapter and runs only the base close; adView and isCloseBanner are left
     * untouched so resume() can restore display.
     */
    public void pause() {
        if (adapter != null) {
            adapter.onPause();
        }

        super.close();
        canOnResume = true;
    }

    public void resume() {
        if (adapter != null) {
            adapter.onResume();
        }
        // The cache is re-shown only if pause() came first and the banner is still open.
        // canOnResume is cleared either way.
        if (canOnResume && !isCloseBanner) {
            super.close();
            showCacheBanner();
        }
        canOnResume = false;
    }

    /**
     * The isAllowErr16 flag is ignored.
     */
    public void show(boolean isAllowErr16) {
        show();
    }

    public void show() {
        // close() resets the adapter and drops the container, so every show starts with a fresh
        // BannerContainerView.
        close();
        if (adView == null) {
            adView = new BannerContainerView(ctx);
        }
        adView.setVisibility(View.VISIBLE);
        isCloseBanner = false;
        AdManager.getInstance().fbBannerRota = true;
        showCacheBanner();
    }
}
