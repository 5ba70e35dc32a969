/*
 * Drives one ad slot through a request round and a show. requestAdapters splits the configured
 * platforms into bidders and waterfall entries. Bid answers arrive in onAdBidPrice and waterfall
 * results in onAdLoaded and onAdFailedToLoad, and each result advances requestNextWaterfall until
 * the round ends and is reported. Everything runs on one main-thread Handler, whose timers bound
 * the bid phase and each waterfall step. loadedAdapters is filled by both phases and drained by
 * show, and close finishes every adapter held so that a new round can start.
 */
package com.ads.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jh.adapters.BaseAdapter;
import com.jh.sdk.AdManager;
import com.jh.utils.LogUtils;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.List;

import config.AdPlatformRequest;

/**
 * Base of the slot controllers. requestAdapters runs the bids of the slot's C2S/S2S platforms (once
 * initBid enabled them), then requests the waterfall platforms one by one in config order, giving
 * each skipOutTime seconds. Loaded adapters are kept; show hands the best-priced one to the screen.
 */
public abstract class AdsController extends BaseController {
    private static final String TAG = "COM-AdsController";
    /**
     * Milliseconds the bid phase may last before the unanswered bidders are finished and the
     * waterfall starts anyway.
     */
    private static final long BID_TIME_OUT = 3000;
    /**
     * Milliseconds, returned by getShowOutTime.
     */
    private static final long SHOW_OUT_TIME = 10000;

    public interface ShowListener {
        void onAdSuccessShow(double price);

        void onAdFailedToShow(String msg);
    }

    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected long requestAdDelay = 1000;
    protected boolean requestEnabled = true;

    /**
     * Posted after a successful show; the adapter's show notice removes it, else the adapter is told
     * that its show timed out.
     */
    protected Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (mShowAdapter != null) {
                mShowAdapter.notifyShowTimeOut();
            }
        }
    };

    protected Runnable DelayRequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            requestAdapters();
        }
    };

    /**
     * Same object as DelayRequestAdRunnable, so removing either one from mHandler cancels a post
     * made through the other.
     */
    protected Runnable RequestAdRunnable = DelayRequestAdRunnable;

    private boolean bidEnabled = false;
    /**
     * True from the start of a round until requestNextWaterfall reports it; requestAdapters does
     * nothing in the meantime.
     */
    private volatile boolean isRequesting = false;
    /**
     * Adapters that reported a load, each held once; an entry may stop being showable later, so
     * getBestLoadedAdapter checks every entry again.
     */
    private final List<BaseAdapter> loadedAdapters = new ArrayList<BaseAdapter>();
    /**
     * Bidders that still owe an answer in this round; onAdBidPrice removes each one, and the
     * waterfall starts only when the list is empty.
     */
    private final List<BaseAdapter> bidAdapters = new ArrayList<BaseAdapter>();
    private List<AdPlatformRequest> waterfall = new ArrayList<AdPlatformRequest>();
    /**
     * Position of the next waterfall entry to try; onAdLoaded moves it to the end to stop the
     * round early.
     */
    private int waterfallIndex = 0;
    /**
     * The waterfall adapter whose result is awaited; callbacks from any other adapter do not move
     * the waterfall.
     */
    private BaseAdapter requestingAdapter;

    private final Runnable requestTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // If the adapter answers the timeout through onAdFailedToLoad with the message
            // requestTimeOut, it is kept alive and the next entry is tried.
            if (requestingAdapter != null) {
                log(" request time out " + requestingAdapter.getAdPlatId());
                requestingAdapter.notifyRequestTimeOut();
            }
        }
    };

    private final Runnable bidTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // A copy is walked so that the loop is unaffected if bidAdapters changes during
            // finish; afterwards every bidder counts as answered and the waterfall starts.
            for (BaseAdapter bidAdapter : new ArrayList<BaseAdapter>(bidAdapters)) {
                bidAdapter.finish();
            }
            bidAdapters.clear();
            requestNextWaterfall();
        }
    };

    /**
     * Creates the slot's adapter of class c for one platform entry; null means there is none, and
     * that entry is skipped.
     */
    public abstract BaseAdapter newDAUAdsdapter(Class<?> c, AdPlatformRequest adPlatformRequest);

    /**
     * Lets this slot's C2S/S2S platforms bid before the waterfall.
     */
    protected void initBid(Context context) {
        bidEnabled = true;
    }

    /**
     * Starts one round. With bidding enabled, every platform whose bid type is not WTF becomes a
     * bidder built from its bid class, and a bidder that cannot be built is dropped and never
     * tried in the waterfall. Example: entries A (WTF), B (another bid type) and C (WTF) give
     * bidder B and waterfall A, C.
     */
    public void requestAdapters() {
        // A round that is already running is never restarted or started twice.
        if (config == null || isRequesting) {
            return;
        }
        isRequesting = true;
        AdManager.getInstance().putSlot(config.adzCode, this);
        reportRotaRequestAd();
        waterfall = new ArrayList<AdPlatformRequest>();
        waterfallIndex = 0;
        for (AdPlatformRequest request : config.adPlatDistribConfigs) {
            if (bidEnabled && getPlatIdBidType(request.platId) != AdsBidType.WTF) {
                BaseAdapter bidAdapter = newDAUAdsdapter(getClassByBidAdPlatId(request.platId), request);
                if (bidAdapter != null) {
                    bidAdapters.add(bidAdapter);
                }
            } else {
                waterfall.add(request);
            }
        }
        if (bidAdapters.isEmpty()) {
            requestNextWaterfall();
            return;
        }
        reportBidderRequest();
        mHandler.postDelayed(bidTimeOutRunnable, BID_TIME_OUT);
        // The timeout is posted before the bids start, so an answer given during startBid still
        // cancels it; walking a copy lets onAdBidPrice remove entries while the loop runs.
        for (BaseAdapter bidAdapter : new ArrayList<BaseAdapter>(bidAdapters)) {
            bidAdapter.startBid();
        }
    }

    /**
     * Tries waterfall entries from waterfallIndex until one is accepted; an entry without an
     * adapter class or adapter is logged and passed over. When the list is used up and no bidder
     * is pending, the round ends and is reported by whether anything loaded.
     */
    private void requestNextWaterfall() {
        while (waterfallIndex < waterfall.size()) {
            AdPlatformRequest request = waterfall.get(waterfallIndex++);
            Class<?> c = getAdapterClassByPlatId(request.platId);
            BaseAdapter waterfallAdapter = c == null ? null : newDAUAdsdapter(c, request);
            if (waterfallAdapter == null) {
                log(" no adapter for platId " + request.platId);
                continue;
            }
            // requestingAdapter is set and the timer posted before startRequestAd, so a result
            // delivered during that call is matched and handled.
            requestingAdapter = waterfallAdapter;
            mHandler.postDelayed(requestTimeOutRunnable, (long) (config.skipOutTime * 1000));
            // A changed requestingAdapter means the result already came back inside startRequestAd
            // and its handler has moved the waterfall on, so this call must stop here.
            if (waterfallAdapter.startRequestAd() || requestingAdapter != waterfallAdapter) {
                return;
            }
            // startRequestAd refused: the timer is withdrawn and the adapter finished before the
            // next entry is tried.
            mHandler.removeCallbacks(requestTimeOutRunnable);
            requestingAdapter = null;
            waterfallAdapter.finish();
        }
        // With bidders still pending, the round ends later, when the last bid answers or the bid
        // timeout fires; each of these calls back here.
        if (!bidAdapters.isEmpty()) {
            return;
        }
        isRequesting = false;
        if (loadedAdapters.isEmpty()) {
            reportRotaRequestAdFail(startRotaTime);
        } else {
            reportRotaRequestAdSuccess();
        }
    }

    /**
     * A bid arrived. A client-side bidder with a price loads now (a server-side one has loaded the
     * payload of its bid result itself, BaseAdapter.startBid, and one that bids by loading is loaded
     * already); the waterfall starts once every bid has answered.
     */
    public void onAdBidPrice(BaseAdapter bidAdapter) {
        // Answers that come after the bid timeout, and repeated ones, are ignored.
        if (!bidAdapters.remove(bidAdapter)) {
            return;
        }
        log(" onAdBidPrice " + bidAdapter.getAdPlatId() + " price " + bidAdapter.getAdPrice());
        // A price of zero or less counts as no bid.
        if (bidAdapter.getAdPrice() <= 0) {
            bidAdapter.finish();
        } else if (bidAdapter.isC2SBidding() && !bidAdapter.startRequestAd()) {
            bidAdapter.finish();
        }
        if (bidAdapters.isEmpty()) {
            mHandler.removeCallbacks(bidTimeOutRunnable);
            requestNextWaterfall();
        }
    }

    public void onAdLoaded(BaseAdapter loadedAdapter) {
        log(" onAdLoaded " + loadedAdapter.getAdPlatId() + " price " + loadedAdapter.getAdPrice());
        // contains keeps a repeated load report from adding the adapter twice.
        if (!loadedAdapters.contains(loadedAdapter)) {
            loadedAdapters.add(loadedAdapter);
        }
        // A fill from the current waterfall entry ends the waterfall: the index jumps to the end,
        // so requestNextWaterfall only closes the round. Loads from bidders leave the waterfall
        // running.
        if (loadedAdapter == requestingAdapter) {
            mHandler.removeCallbacks(requestTimeOutRunnable);
            requestingAdapter = null;
            waterfallIndex = waterfall.size();
            requestNextWaterfall();
        }
    }

    public void onAdFailedToLoad(BaseAdapter failedAdapter) {
        onAdFailedToLoad(failedAdapter, "");
    }

    /**
     * A timed-out waterfall adapter stays alive, so that a late fill is still kept.
     */
    public void onAdFailedToLoad(BaseAdapter failedAdapter, String msg) {
        log(" onAdFailedToLoad " + failedAdapter.getAdPlatId() + " " + msg);
        // A failed adapter is never offered by show, even if it had loaded before.
        loadedAdapters.remove(failedAdapter);
        if (!TextUtils.equals("requestTimeOut", msg)) {
            failedAdapter.finish();
        }
        // Only the current waterfall entry's failure moves the waterfall on; failures of bidders,
        // or of adapters that already timed out, do not.
        if (failedAdapter == requestingAdapter) {
            mHandler.removeCallbacks(requestTimeOutRunnable);
            requestingAdapter = null;
            requestNextWaterfall();
        }
    }

    public boolean isLoaded() {
        return getBestLoadedAdapter() != null;
    }

    /**
     * Picks the highest price among the adapters that are still loaded, not failed and showable;
     * the strict comparison keeps the first one on a tie. Example: prices 1.2, 1.5 and 1.5 in load
     * order give the first 1.5.
     */
    private BaseAdapter getBestLoadedAdapter() {
        BaseAdapter best = null;
        for (BaseAdapter loadedAdapter : loadedAdapters) {
            if (loadedAdapter.isLoaded() && !loadedAdapter.isLoadFail() && loadedAdapter.canShowOrCacheLoad()
                    && (best == null || loadedAdapter.getAdPrice() > best.getAdPrice())) {
                best = loadedAdapter;
            }
        }
        return best;
    }

    /**
     * Shows the best-priced loaded ad. Bidders among the loaded ads learn whether they won; the
     * winner's second price is the best price of the others.
     */
    public void show(ShowListener showListener) {
        BaseAdapter best = getBestLoadedAdapter();
        if (best == null) {
            showListener.onAdFailedToShow("no loaded ad");
            return;
        }
        // The winner leaves the list first, so it is neither its own second price nor told that it
        // lost.
        loadedAdapters.remove(best);
        double price = best.getAdPrice();
        double secondPrice = 0;
        // Example: winner 2.0 with others at 1.5 and 0.8: the winner is told it won at 1.5, and
        // each other bidder that it lost at 2.0 with reason 1. Others that are not bidding only
        // count toward the second price.
        for (BaseAdapter other : loadedAdapters) {
            secondPrice = Math.max(secondPrice, other.getAdPrice());
            if (other.isBidding()) {
                other.receiveBidResult(false, price, "1", null);
            }
        }
        if (best.isBidding()) {
            best.receiveBidResult(true, secondPrice, "", null);
        }
        best.setMaxSecondPrice(secondPrice, secondPrice);
        mShowAdapter = best;
        setShowPrice(price);
        addNonApiShowCount(best.getAdPlatId());
        // Interstitial shows, recognised by AdType containing inters, also raise the AdManager
        // show counter.
        if (AdType != null && AdType.contains("inters")) {
            AdManager.getInstance().setAudioAdsRecordShowInt(AdManager.getInstance().getAudioAdsRecordShowInt() + 1);
        }
        log(" show " + best.getAdPlatId() + " price " + price);
        // The listener learns of the show before the adapter starts displaying it.
        showListener.onAdSuccessShow(price);
        best.startShowAd();
    }

    public void onAdStarted(BaseAdapter startedAdapter) {
        reportPlatformBack();
    }

    /**
     * mShowAdapter is cleared only for the adapter actually shown, but any closed adapter is
     * finished and the show timer withdrawn.
     */
    public void onAdClosed(BaseAdapter closedAdapter) {
        if (closedAdapter == mShowAdapter) {
            mShowAdapter = null;
        }
        mHandler.removeCallbacks(TimeShowRunnable);
        closedAdapter.finish();
    }

    public long getShowOutTime() {
        return SHOW_OUT_TIME;
    }

    public void setVideoStateCallBack() {
    }

    public void pause() {
        if (mShowAdapter != null) {
            mShowAdapter.onPause();
        }
    }

    public void resume() {
        if (mShowAdapter != null) {
            mShowAdapter.onResume();
        }
    }

    /**
     * Ends everything: all timers are withdrawn, every adapter held in any role is finished, and
     * isRequesting is reset so that requestAdapters can start a new round.
     */
    public void close() {
        mHandler.removeCallbacks(TimeShowRunnable);
        mHandler.removeCallbacks(DelayRequestAdRunnable);
        mHandler.removeCallbacks(requestTimeOutRunnable);
        mHandler.removeCallbacks(bidTimeOutRunnable);
        List<BaseAdapter> all = new ArrayList<BaseAdapter>(loadedAdapters);
        all.addAll(bidAdapters);
        if (requestingAdapter != null) {
            all.add(requestingAdapter);
        }
        if (mShowAdapter != null) {
            all.add(mShowAdapter);
        }
        for (BaseAdapter closedAdapter : all) {
            closedAdapter.finish();
        }
        loadedAdapters.clear();
        bidAdapters.clear();
        requestingAdapter = null;
        mShowAdapter = null;
        isRequesting = false;
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(TAG + " " + AdType + msg);
    }
}
