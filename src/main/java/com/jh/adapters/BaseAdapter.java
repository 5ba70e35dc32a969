/*
 * Holds the state that one ad adapter shares with its controller: slot and platform config, the
 * bid flag and price, load failure, creative id and second-price values. Every notify method goes
 * through runOnMain, so listener callbacks always run on the main thread, inline when already
 * there and otherwise posted to a main-looper Handler. Price queries pick the bid price or the
 * configured platform price, depending on whether startBid ran. Report methods build one map of
 * slot, platform and creative fields plus extras and send it to ReportManager with a numeric
 * upType.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jh.utils.LogUtils;
import com.jh.utils.ReportManager;

import java.util.HashMap;
import java.util.Map;

import bid.BidRequest;
import bid.BidResult;
import config.AdPlatformRequest;
import configs.AdsConfig;

/**
 * Base of every ad adapter. A controller creates it for one platform of a slot, optionally bids
 * (isPreLoadBid/preLoadBid/onBidResult), then loads (startRequestAd) and shows (startShowAd). The
 * network part reports back through the notify methods, which reach the controller's listener.
 */
public abstract class BaseAdapter {

    /**
     * The controller side of an adapter; each kind of adapter names it with its own interface.
     */
    public interface Listener<A extends BaseAdapter> {
        /**
         * Each callback receives the adapter itself, so one controller can serve many adapters.
         */
        void onBidPrice(A adapter);

        void onClickAd(A adapter);

        void onCloseAd(A adapter);

        void onReceiveAdFailed(A adapter, String msg);

        void onReceiveAdSuccess(A adapter);

        void onShowAd(A adapter);
    }

    protected Context ctx;
    protected AdsConfig adzConfig;
    protected AdPlatformRequest adPlatConfig;
    /**
     * volatile because network callbacks may read it off the main thread; set by
     * notifyRequestTimeOut and never cleared in this class.
     */
    protected volatile boolean isTimeOut = false;
    /**
     * When false, report sends nothing at all; canReportBidding only gates the union bid reports,
     * upTypes 16 and 18.
     */
    protected boolean canReportData = true;
    protected boolean canReportBidding = true;
    /**
     * Raw type so each kind of adapter can pass its own Listener; every call on it goes through
     * runOnMain.
     */
    private Listener listener;
    /**
     * Bound to the main looper explicitly, so adapters may be built off the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by startBid and never cleared, so a bidding adapter keeps pricing by bidPrice.
     */
    private volatile boolean bidding = false;
    /**
     * Written by notifyBidPrice on the main thread and by notifyRequestAdSuccess(price) on the
     * caller's thread, hence volatile.
     */
    private volatile double bidPrice = 0;
    private volatile boolean loadFail = false;
    private String creativeId = "";
    private long lastClickVideoTime;
    private boolean canReloadApiVideo = true;
    /**
     * Start of the current rotation request: set at construction and reset by setRotaRequestTime;
     * reportRequestAd sends the seconds elapsed since then.
     */
    private long rotaRequestTime = System.currentTimeMillis();
    /**
     * Set together with the backup by setMaxSecondPrice; both stay 0 until then.
     */
    private double maxSecondPrice;
    private double maxSecondPriceBackUp;

    public BaseAdapter(Context context, AdsConfig adzConfig, AdPlatformRequest adPlatConfig, Listener listener) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.listener = listener;
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void onFinishClearCache();

    public void requestTimeOut() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Called by the controller when the load took longer than the slot allows.
     */
    public void notifyRequestTimeOut() {
        // Set before the failure notice, so the controller's failure handler already sees
        // isTimeOut() as true.
        isTimeOut = true;
        // The subclass hook runs before the failure is reported.
        requestTimeOut();
        // Reported as code 0 with "requestTimeOut"; loadFail becomes true on the main thread.
        notifyRequestAdFail(0, "requestTimeOut");
    }

    public void finish() {
        onFinishClearCache();
    }

    /**
     * By default every adapter may show or cache-load; subclasses may refuse.
     */
    public boolean canShowOrCacheLoad() {
        return true;
    }

    // ---- bidding

    protected boolean isPreLoadBid() {
        return false;
    }

    protected BidRequest preLoadBid() {
        return null;
    }

    public void onBidResult(BidResult bidResult) {
        // By default the bid service's price becomes this adapter's bid.
        notifyBidPrice(bidResult.getPrice());
    }

    public void receiveBidResult(boolean isWin, double price, String type, Map<String, Object> extra) {
    }

    /**
     * Starts this adapter's bid. A client-side bidder (isPreLoadBid) answers through notifyBidPrice
     * itself and is loaded by the controller; a bidder that is no cache request bids by loading, its
     * load's price (notifyRequestAdSuccess(price)) being its bid; a server-side bidder's request goes
     * to the bid service, its answer to onBidResult, and a priced answer is loaded at once.
     * preLoadBid may wait for SDK tokens, so it runs off the main thread.
     */
    public void startBid() {
        // Set first, so notifyRequestAdSuccess(price) and getAdPrice treat the adapter as a bidder
        // even for the loads started below.
        bidding = true;
        if (isPreLoadBid()) {
            preLoadBid();
            return;
        }
        // Load-to-bid path: a refused load bids 0 so the controller isn't left waiting; an
        // accepted load bids later through notifyRequestAdSuccess(price).
        if (!isCacheRequest()) {
            if (!startRequestAd()) {
                notifyBidPrice(0);
            }
            return;
        }
        // A plain thread is used; the bid service's answer is moved back to the main thread before
        // any adapter state changes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BidRequest request = preLoadBid();
                // A null request counts as a zero bid.
                if (request == null) {
                    notifyBidPrice(0);
                    return;
                }
                ReportManager.getInstance().requestBid(request, new ReportManager.BidCallback() {
                    @Override
                    public void onBidResult(final BidResult result) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null result bids 0 and nothing is loaded.
                                if (result == null) {
                                    notifyBidPrice(0);
                                } else {
                                    BaseAdapter.this.onBidResult(result);
                                    // With the default onBidResult, bidPrice is already set here,
                                    // because runOnMain runs inline on the main thread. A price of
                                    // 0 loads nothing; a price of 1.2 with startRequestAd
                                    // returning false is reported as a load failure.
                                    if (bidPrice > 0 && !startRequestAd()) {
                                        notifyRequestAdFail(0, "startRequestAd false");
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    public boolean isBidding() {
        return bidding;
    }

    public boolean isC2SBidding() {
        // True only for a bidder that bids on its own through isPreLoadBid.
        return bidding && isPreLoadBid();
    }

    public boolean isRequestAndLoad() {
        // True once a bidding adapter's load has completed.
        return bidding && isLoaded();
    }

    // ---- notifications from the network part

    public void notifyBidPrice(final double price) {
        // bidPrice is assigned inside the main-thread runnable, so the listener always reads the
        // price it is being told about.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                bidPrice = price;
                listener.onBidPrice(BaseAdapter.this);
            }
        });
    }

    public void notifyRequestAdSuccess(double price) {
        // Written before the success notice so getAdPrice already returns it; for example, 0.8
        // from a load-to-bid adapter also becomes its bid.
        bidPrice = price;
        notifyRequestAdSuccess();
        // Cache-request bidders already bid through the bid service, so only load-to-bid adapters
        // report their load price as the bid, after the success notice.
        if (bidding && !isCacheRequest()) {
            notifyBidPrice(price);
        }
    }

    public void notifyRequestAdSuccess() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A success clears an earlier failure.
                loadFail = false;
                listener.onReceiveAdSuccess(BaseAdapter.this);
            }
        });
    }

    public void notifyRequestAdFail(int code, final String msg) {
        log(" notifyRequestAdFail " + code + " " + msg);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                loadFail = true;
                listener.onReceiveAdFailed(BaseAdapter.this, msg);
            }
        });
    }

    public void notifyShowAd() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onShowAd(BaseAdapter.this);
            }
        });
    }

    /**
     * A show that fails after it began ends like a close, so the slot can load again.
     */
    public void notifyShowAdError(int code, String msg) {
        log(" notifyShowAdError " + code + " " + msg);
        notifyCloseAd();
    }

    public void notifyShowTimeOut() {
        notifyShowAdError(0, "show time out");
    }

    public void notifyClickAd() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onClickAd(BaseAdapter.this);
            }
        });
    }

    public void notifyCloseAd() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onCloseAd(BaseAdapter.this);
            }
        });
    }

    /**
     * Sends the bid service's win notice (nurl) or loss notice (lurl), with the auction price
     * filled in.
     */
    public void notifyDisplayWinner(boolean isWin, String nurl, String lurl, double price, String type) {
        // Example: isWin false picks lurl; with price 1.5, "${AUCTION_PRICE}" becomes "1.5", and
        // "${AUCTION_LOSS}" becomes type, or empty when type is null.
        String url = isWin ? nurl : lurl;
        // No URL for the outcome means no notice is sent.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ReportManager.getInstance().sendNotice(url.replace("${AUCTION_PRICE}", String.valueOf(price))
                .replace("${AUCTION_LOSS}", type == null ? "" : type));
    }

    public void notifyAdDisplay(String burl, double price) {
        if (TextUtils.isEmpty(burl)) {
            return;
        }
        // Only ${AUCTION_PRICE} is replaced in the display URL.
        ReportManager.getInstance().sendNotice(burl.replace("${AUCTION_PRICE}", String.valueOf(price)));
    }

    protected void runOnMain(Runnable runnable) {
        // Running inline on the main thread keeps callbacks in step with the caller; from other
        // threads they are queued in the order of the calls.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // ---- state the controllers read

    public int getAdPlatId() {
        // 0 when no platform config was given.
        return adPlatConfig == null ? 0 : adPlatConfig.platId;
    }

    public String getLoadNetWorkName() {
        // Every "Adapter" in the simple class name is removed, so SampleBannerAdapter gives
        // "SampleBanner".
        return getClass().getSimpleName().replace("Adapter", "");
    }

    public AdsConfig getAdzConfig() {
        return adzConfig;
    }

    public AdPlatformRequest getAdPlatConfig() {
        return adPlatConfig;
    }

    /**
     * The bid price for a bidder, else the price the slot config gives this platform.
     */
    public double getAdPrice() {
        return bidding ? bidPrice : getConfigAdPrice();
    }

    public double getConfigAdPrice() {
        return adPlatConfig == null ? 0 : adPlatConfig.price;
    }

    public double getBidOrWfFloorPrice() {
        // Defaults to the configured price; subclasses may return their own floor.
        return getConfigAdPrice();
    }

    public double getSDKPrice() {
        // 0 by default, for adapters whose SDK reports no price.
        return 0;
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    public void setLoadFail() {
        // Marks a failure from any thread without notifying the listener.
        loadFail = true;
    }

    public boolean isLoadFail() {
        return loadFail;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setLastClickVideoTime(long lastClickVideoTime) {
        this.lastClickVideoTime = lastClickVideoTime;
    }

    public void setCanReloadApiVideo(boolean canReloadApiVideo) {
        this.canReloadApiVideo = canReloadApiVideo;
    }

    /**
     * False for a bidder that bids by loading instead of asking the bid service (startBid).
     */
    public boolean isCacheRequest() {
        return true;
    }

    protected int getMediationType() {
        return 0;
    }

    public HashMap<String, Object> getExtraReportParameter() {
        // A new map on each call, merged into every report.
        return new HashMap<String, Object>();
    }

    public double getMaxSecondPrice() {
        return maxSecondPrice;
    }

    public double getMaxSecondPriceBackUp() {
        return maxSecondPriceBackUp;
    }

    public void setMaxSecondPrice(double maxSecondPrice, double maxSecondPriceBackUp) {
        this.maxSecondPrice = maxSecondPrice;
        this.maxSecondPriceBackUp = maxSecondPriceBackUp;
    }

    // ---- reports to the ad report service

    private void report(int upType, HashMap<String, Object> extra) {
        if (!canReportData) {
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Without a slot config the slot fields are left out, while platformId still falls back to
        // 0.
        if (adzConfig != null) {
            map.put("adzCode", adzConfig.adzCode);
            map.put("adzType", adzConfig.adzType);
            map.put("setId", adzConfig.setId);
            map.put("flowGroupId", adzConfig.flowGroupId);
            map.put("rotaId", adzConfig.rotaId);
        }
        map.put("platformId", getAdPlatId());
        map.put("creativeId", creativeId);
        // Merge order settles clashes: subclass extras override slot fields, call extras override
        // those, and upType is written last.
        map.putAll(getExtraReportParameter());
        if (extra != null) {
            map.putAll(extra);
        }
        map.put("upType", upType);
        ReportManager.getInstance().reportEventSever(map);
    }

    private HashMap<String, Object> param(String key, Object value) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    public void setRotaRequestTime() {
        rotaRequestTime = System.currentTimeMillis();
    }

    public void reportRequestAd() {
        // Elapsed seconds as a double; 2500 ms gives 2.5.
        report(1, param("reqTime", (System.currentTimeMillis() - rotaRequestTime) / 1000.0));
    }

    public void reportChildBidRequest() {
        report(15, null);
    }

    public void reportUnionBidRequest() {
        // Bidding reports need canReportBidding on top of the canReportData check in report.
        if (canReportBidding) {
            report(16, null);
        }
    }

    public void reportUnionRequest() {
        report(17, null);
    }

    public void reportUnionBidRequestSuccess(double price) {
        if (canReportBidding) {
            report(18, param("price", price));
        }
    }

    public void reportAdvPrice(String price, int type) {
        // upType 19 carries the price string and its priceType.
        HashMap<String, Object> map = param("price", price);
        map.put("priceType", type);
        report(19, map);
    }

    public void reportUnionAdvPrice(String price) {
        report(20, param("price", price));
    }

    /**
     * Reports the price of a shown ad once it leaves the screen.
     */
    public void reportJhAdvPrice() {
        // Uses getAdPrice, so a bidder reports its bid price and other adapters their configured
        // price.
        report(22, param("price", getAdPrice()));
    }

    public void fillAdQualityReportContext(ReportManager.AdRevenueReport report) {
        // Only the creative id is filled in here; subclasses can add more.
        report.setCreativeId(creativeId);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(getClass().getSimpleName() + " " + getAdPlatId() + msg);
    }
}
