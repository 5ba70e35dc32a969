/*
 * Keeps a banner slot filled. loadBanner requests all waterfall platforms at once, and a timed
 * rotation requests the explore platforms one after another. Each platform is tracked by platId in
 * two structures, the in-flight set and the cache. Cached banners wait until showCacheBanner picks
 * a winner, settles the bids and starts the next load. refreshRunnable repeats the show every
 * banRefreshTime seconds, checkBannerAllRequestFail schedules a retry when a whole pass found
 * nothing, and all timers run on one main-thread Handler.
 */
package com.ads.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.common.common.utils.ValueConverter;
import com.jh.adapters.BannerAdapter;
import com.jh.adapters.BaseAdapter;
import com.jh.utils.LogUtils;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import config.AdPlatConfig;
import config.AdPlatformRequest;
import listeners.BannerAdapterListener;

/**
 * Banner slot base. The waterfall platforms are requested together and every fill is cached per
 * platform; the bidding ("explore") platforms are requested one after another in a rotation. The
 * best-priced cached banner is shown and replaced after banRefreshTime seconds.
 * Custom parameters: banner_explore_interval (s, default 10), banner_continue_explore ("1"),
 * banner_explore_coefficient (default 0.2), banner_serial_explore ("1"), banner_max_wf_num.
 */
public abstract class DAUBannerWaterFallController extends BaseController implements BannerAdapterListener {
    private static final String TAG = "COM-DAUBannerWaterFallController";

    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * platIds whose request has started; requestBanner never starts a second request for a platId
     * that is here or in the cache.
     */
    protected final Set<Integer> requestBannerPlatIdAdapters = new CopyOnWriteArraySet<Integer>();
    /**
     * At most one banner per platId waits here to be shown.
     */
    protected final Map<Integer, BannerAdapter> cacheBannerAdapters = new ConcurrentHashMap<Integer, BannerAdapter>();
    /**
     * platId of the explore platform the rotation requested last, or -1 between steps.
     */
    protected final AtomicInteger rotaExplorePlat = new AtomicInteger(-1);
    protected boolean continueExplore = false;
    protected double exploreCoefficient = 0.2;
    protected double lastShowExplorePrice = 0;

    /**
     * The platforms whose bid type is not WTF, in config order; the rotation cycles through them.
     */
    private final List<AdPlatformRequest> explorePlats = new ArrayList<AdPlatformRequest>();
    private final Map<Integer, Boolean> requestResults = new HashMap<Integer, Boolean>();
    /**
     * Explore platforms requested since the last show or all-fail report, including those skipped
     * as busy or cached.
     */
    private final Set<Integer> exploredPlats = new HashSet<Integer>();
    private volatile boolean startExplore = false;
    private int exploreIndex = 0;
    /**
     * Rotation steps in a row that could not start a request.
     */
    private int exploreSkipCount = 0;
    private int allRequestFailCount = 0;
    /**
     * Waterfall results counted in the current loadBanner round, and whether any of them filled.
     */
    private int wfResultCount = 0;
    private boolean wfSuccess = false;
    private BannerAdapter selectShowAdapter;

    private final Runnable exploreRunnable = new Runnable() {
        @Override
        public void run() {
            // The index wraps around the list: with three explore platforms, index 4 picks the
            // second. loadExploreBanner refuses an empty list, and this modulo depends on that.
            AdPlatformRequest request = explorePlats.get(exploreIndex % explorePlats.size());
            rotaExplorePlat.set(request.platId);
            // A step that could not start (busy, cached or without an adapter) moves straight on
            // to the next platform.
            exploreSkipCount = requestBanner(request, 1) ? 0 : exploreSkipCount + 1;
            if (exploreSkipCount > 0) {
                requestNextExploreBanner(0);
            }
        }
    };

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // When nothing is cached, a new load starts and the check repeats after another
            // refresh period; otherwise the show itself reschedules this timer.
            if (cacheBannerAdapters.isEmpty()) {
                loadBanner();
                mHandler.postDelayed(refreshRunnable, getRefreshTime());
            } else {
                showCacheBanner();
            }
        }
    };

    private final Runnable loadBannerRunnable = new Runnable() {
        @Override
        public void run() {
            loadBanner();
        }
    };

    public abstract BaseAdapter newDAUAdsdapter(Class<?> c, AdPlatformRequest request);

    protected abstract void notifyReceiveAdFailed(String msg);

    /**
     * The container the banners are shown in; showCacheBanner casts it to ViewGroup.
     */
    protected abstract View getBannerRootView();

    @Override
    public void init(Context context) {
        super.init(context);
        if (config == null) {
            return;
        }
        // Only the text 1 turns continuous exploring on; a missing or unparsable coefficient gives
        // 0.2.
        continueExplore = "1".equals(config.customParams.get("banner_continue_explore"));
        exploreCoefficient = ValueConverter.toDoubleOrDefault(config.customParams.get("banner_explore_coefficient"), 0.2);
        // A platform counts as explore when its bid type is anything but WTF; the rest form the
        // waterfall.
        for (AdPlatformRequest request : config.adPlatDistribConfigs) {
            if (getPlatIdBidType(request.platId) != AdsBidType.WTF) {
                explorePlats.add(request);
            }
        }
    }

    /**
     * Requests every waterfall platform that is neither loading nor cached.
     */
    protected void loadBanner() {
        getBannerRootView();
        reportRotaRequestAd();
        wfResultCount = 0;
        wfSuccess = false;
        for (AdPlatformRequest request : config.adPlatDistribConfigs) {
            // requestBanner itself skips platforms that are already loading or cached.
            if (checkNoExplorePlat(request.platId)) {
                requestBanner(request, 0);
            }
        }
        // Checked at once, so when no request is in flight and nothing is cached after this pass,
        // the failure path and its retry follow without waiting for a callback.
        checkBannerAllRequestFail();
    }

    /**
     * index picks the first platform of the rotation and delay is in milliseconds; an empty
     * explore list leaves exploring off.
     */
    protected void loadExploreBanner(int index, int delay) {
        if (explorePlats.isEmpty()) {
            return;
        }
        startExplore = true;
        exploreIndex = index;
        mHandler.postDelayed(exploreRunnable, delay);
    }

    /**
     * showType 1 requests the platform by its bid, 0 by the waterfall. The platform gets skipOutTime
     * seconds, then as long again before its failure is final.
     */
    private boolean requestBanner(AdPlatformRequest request, int showType) {
        // Counted as explored before the busy check, so a skipped platform still counts toward
        // checkBannerAllRequestFail.
        if (showType == 1) {
            exploredPlats.add(request.platId);
        }
        if (requestBannerPlatIdAdapters.contains(request.platId) || cacheBannerAdapters.containsKey(request.platId)) {
            return false;
        }
        // Bids use the platform's bid adapter class, and waterfall requests use its plain adapter
        // class.
        Class<?> c = showType == 1 ? getClassByBidAdPlatId(request.platId) : getAdapterClassByPlatId(request.platId);
        final BannerAdapter bannerAdapter = c == null ? null : (BannerAdapter) newDAUAdsdapter(c, request);
        if (bannerAdapter == null) {
            log(" no adapter for platId " + request.platId);
            return false;
        }
        bannerAdapter.setShowType(showType);
        // The platId is marked in flight before the start, so a synchronous result finds it and a
        // second request is refused.
        requestBannerPlatIdAdapters.add(request.platId);
        // Example: skipOutTime 5 gives a timeout notice at 5 s and the final failure at 10 s, each
        // only if the request is still open.
        final long timeOut = (long) (config.skipOutTime * 1000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRequesting(bannerAdapter)) {
                    return;
                }
                if (bannerAdapter.isBidding()) {
                    onExploreTimeOut(bannerAdapter);
                }
                bannerAdapter.notifyRequestTimeOut();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRequesting(bannerAdapter)) {
                            onReceiveAdFailDeadLineTimeOut(bannerAdapter);
                        }
                    }
                }, timeOut);
            }
        }, timeOut);
        // A bid starts with startBid, and a refused waterfall start is reported as a failure at
        // once. Either way true is returned, because a request was made.
        if (showType == 1) {
            bannerAdapter.startBid();
        } else if (!bannerAdapter.startRequestAd()) {
            onReceiveAdFailed(bannerAdapter, "startRequestAd false");
        }
        return true;
    }

    private boolean isRequesting(BannerAdapter bannerAdapter) {
        // A request is open while its platId is still marked in flight and the cache does not hold
        // this very adapter.
        return requestBannerPlatIdAdapters.contains(bannerAdapter.getAdPlatId())
                && cacheBannerAdapters.get(bannerAdapter.getAdPlatId()) != bannerAdapter;
    }

    /**
     * Called once a client-side bid has a price: the banner must now load its ad, and a refused
     * start counts as a failure.
     */
    protected void onC2SBidPrice(BannerAdapter bannerAdapter) {
        if (!bannerAdapter.startRequestAd()) {
            onReceiveAdFailed(bannerAdapter, "startRequestAd false");
        }
    }

    protected void recordBannerRequestResult(boolean success, int platId) {
        requestResults.put(platId, success);
        log(" request result " + platId + " " + success);
    }

    /**
     * Nothing loading, nothing cached, and every explore platform bid since the last show or report:
     * the game is told, and the waterfall is tried again later, 10 s more after each round that
     * failed (at most 60 s).
     */
    protected void checkBannerAllRequestFail() {
        // Any open request, any cached banner, or an explore platform not yet tried puts off the
        // report.
        if (!requestBannerPlatIdAdapters.isEmpty() || !cacheBannerAdapters.isEmpty()
                || exploredPlats.size() < explorePlats.size()) {
            return;
        }
        exploredPlats.clear();
        allRequestFailCount++;
        notifyReceiveAdFailed("all request fail " + allRequestFailCount);
        mHandler.removeCallbacks(loadBannerRunnable);
        // Example: the first failure waits 10 s, the third 30 s, the seventh and later 60 s. The
        // pending retry is removed first, so only one is ever queued.
        mHandler.postDelayed(loadBannerRunnable, Math.min(allRequestFailCount, 6) * 10000L);
    }

    /**
     * Setting 0 makes the next retry wait 10 s again.
     */
    protected void setAllRequestFailCount(int count) {
        allRequestFailCount = count;
    }

    protected boolean isStartExplore() {
        return startExplore;
    }

    protected boolean checkNoExplorePlat(int platId) {
        for (AdPlatformRequest request : explorePlats) {
            if (request.platId == platId) {
                return false;
            }
        }
        return true;
    }

    /**
     * Platforms after the first banner_max_wf_num of the waterfall are outside it.
     */
    protected boolean isMaxWfOutPlatId(AdPlatformRequest request) {
        // Example: banner_max_wf_num 2 puts config entries 0 and 1 inside and entries from 2 on
        // outside. A missing or unparsable value (-1) puts none outside, and an entry not found in
        // the config counts as inside.
        int maxWf = ValueConverter.toIntOrDefault(config.customParams.get("banner_max_wf_num"), -1);
        return maxWf >= 0 && config.adPlatDistribConfigs.indexOf(request) >= maxWf;
    }

    /**
     * Once every waterfall platform has answered, the round is reported as filled or not.
     */
    protected void notifyWFReqCallBack(boolean success) {
        wfResultCount++;
        wfSuccess |= success;
        // Example: 5 platforms of which 2 explore give 3 expected results; the report fires on
        // exactly the third, and later results of the same round report nothing.
        if (wfResultCount == config.adPlatDistribConfigs.size() - explorePlats.size()) {
            if (wfSuccess) {
                reportRotaRequestAdSuccess();
            } else {
                reportRotaRequestAdFail(startRotaTime);
            }
        }
    }

    /**
     * Results from platforms outside the waterfall count toward the same total.
     */
    protected void notifyOutWFReqCallBack(boolean success) {
        log(" out of waterfall result " + success);
        notifyWFReqCallBack(success);
    }

    protected long getSelfExploreIntervalTime() {
        return ValueConverter.toLongOrDefault(config.customParams.get("banner_explore_interval"), 10L);
    }

    protected boolean isStartSerialExploreLogic() {
        return "1".equals(config.customParams.get("banner_serial_explore"));
    }

    /**
     * Requests the platform again after interval seconds; a positive coefficient is the price it
     * must then reach.
     */
    protected void requestSelfExploreBanner(final int platId, long interval, final double coefficient) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every config entry with this platId is requested, in config order; once one has
                // started, requestBanner refuses the rest.
                for (AdPlatformRequest request : config.adPlatDistribConfigs) {
                    if (request.platId == platId) {
                        AdPlatformRequest again = request;
                        if (coefficient > 0) {
                            // The copy is built with the coefficient and given the entry's
                            // sharePercent and platType, so the config entry itself stays
                            // unchanged.
                            again = new AdPlatformRequest(request.platId, request.adIdVals, coefficient);
                            again.sharePercent = request.sharePercent;
                            again.platType = request.platType;
                        }
                        requestBanner(again, checkNoExplorePlat(platId) ? 0 : 1);
                    }
                }
            }
        }, interval * 1000);
    }

    /**
     * Moves the rotation on to the next explore platform, at once in serial mode unless a whole
     * round found every explore platform cached or loading.
     */
    protected void requestNextExploreBanner(double price) {
        // price is only logged, and the queued step is replaced by this one.
        rotaExplorePlat.set(-1);
        exploreIndex++;
        log(" next explore, last price " + price);
        mHandler.removeCallbacks(exploreRunnable);
        // Example: serial mode with 3 explore platforms moves on at once after 0, 1 or 2 skips in
        // a row, but waits the interval after 3.
        mHandler.postDelayed(exploreRunnable, isStartSerialExploreLogic() && exploreSkipCount < explorePlats.size() ? 0 : getSelfExploreIntervalTime() * 1000);
    }

    protected void setSelectBannerShowAdapter(BannerAdapter bannerAdapter) {
        selectShowAdapter = bannerAdapter;
    }

    /**
     * A banner that cannot wait in the cache (canShowOrCacheLoad false) is shown as soon as it
     * loads when it outbids the shown one.
     */
    protected void checkNeedShowBanner() {
        // Checking showNow first keeps selectShowAdapter from being read while it is null.
        boolean showNow = selectShowAdapter == null;
        for (BannerAdapter cached : cacheBannerAdapters.values()) {
            showNow = showNow || !cached.canShowOrCacheLoad() && cached.getAdPrice() > selectShowAdapter.getAdPrice();
        }
        if (showNow) {
            showCacheBanner();
        }
    }

    /**
     * Shows the best-priced cached banner in the current banner view, then refills the cache. The
     * winner's second price is the best price left in the cache. The cached bidders are told that
     * they lost at the winner's price and are dropped, their bids spent, as are the banners that
     * cannot wait in the cache.
     */
    protected void showCacheBanner() {
        BannerAdapter best = null;
        for (BannerAdapter cached : cacheBannerAdapters.values()) {
            // Only loaded banners compete; the strict comparison keeps the first one met, in map
            // order, on a tie.
            if (cached.isLoaded() && (best == null || cached.getAdPrice() > best.getAdPrice())) {
                best = cached;
            }
        }
        if (best == null) {
            return;
        }
        cacheBannerAdapters.remove(best.getAdPlatId());
        // A show starts a new explore pass for checkBannerAllRequestFail.
        exploredPlats.clear();
        double secondPrice = 0;
        // Example: A at 3.0 loaded, B at 2.0 loaded and bidding, C at 1.0 not loaded: A is shown
        // with a second price of 2.0, and B is told it lost at 3.0 and is removed.
        // ConcurrentHashMap allows removing entries while iterating.
        for (BannerAdapter cached : cacheBannerAdapters.values()) {
            secondPrice = cached.isLoaded() ? Math.max(secondPrice, cached.getAdPrice()) : secondPrice;
            if (cached.isBidding()) {
                cached.receiveBidResult(false, best.getAdPrice(), "1", null);
            }
            if (cached.isBidding() || !cached.canShowOrCacheLoad()) {
                cacheBannerAdapters.remove(cached.getAdPlatId());
                cached.finish();
            }
        }
        setSelectBannerShowAdapter(best);
        if (best.isBidding()) {
            lastShowExplorePrice = best.getAdPrice();
            best.receiveBidResult(true, secondPrice, "", null);
        }
        setShowPrice(best.getAdPrice());
        addNonApiShowCount(best.getAdPlatId());
        // The root view is fetched again at each show.
        best.setRootView((ViewGroup) getBannerRootView());
        best.startShowAd();
        // The refresh timer restarts from this show, then loadBanner refills the cache for the
        // next one.
        mHandler.removeCallbacks(refreshRunnable);
        mHandler.postDelayed(refreshRunnable, getRefreshTime());
        loadBanner();
    }

    private long getRefreshTime() {
        return (long) (((AdPlatConfig) config).banRefreshTime * 1000);
    }

    public void close() {
        // Stops the periodic refresh and forgets the shown banner, so the next checkNeedShowBanner
        // shows at once.
        mHandler.removeCallbacks(refreshRunnable);
        selectShowAdapter = null;
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(TAG + msg);
    }
}
