/*
 * Extends the AppLovin MaxAdView with the bookkeeping one banner needs for bidding and revenue
 * reporting: platform id, floor price, eCPM, failure count, creative id and several status flags,
 * mostly volatile since callbacks and the main thread both touch them. A Handler on the main
 * looper schedules delayed loads through loadRunnable, which stamps the start time, arms a request
 * timeout and calls loadAd. If the timeout fires before removeTimeOutRunnable is called, the
 * registered BannerRequestListener gets requestTimeOut. setEcpm derives the price from a loaded
 * ad, with a fallback for zero-revenue Facebook ads.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.ads.MaxAdView;
import com.common.common.utils.ValueConverter;
import com.jh.bean.MaxPriceBean;
import com.jh.utils.LogUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

public class MaxJhBannerView extends com.applovin.mediation.ads.MaxAdView{
    /**
     * Created in the constructor on the main looper, so the post and remove methods below need a
     * constructed view and run their runnables on the main thread.
     */
    private volatile Handler handler = null;
    private final String TAG = "MaxJhBannerView ";

    /**
     * Receives the timeout armed by loadRunnable or postTimeOutRunnable.
     */
    public interface BannerRequestListener{
        void requestTimeOut();
    }


    //平台Id
    volatile private int platId = 0;
    //底价
    volatile private double floorPrice = -1.0;
    //广告是否存在
    volatile private boolean isLoadBanner;

    /**
     * Only grows through addRequestFailureCount; setRequestFailureCount is the only way to reset
     * it.
     */
    volatile private long requestFailureCount = 0;
    //Max广告revenueCallback回调
    volatile private boolean isBannerRevenueCallback;
    /**
     * Set only through setEcpm, which may replace the ad's revenue with a fallback price.
     */
    volatile private double ecpm;
    volatile private double currentShowBannerEcpm;
    volatile private MaxAd maxBannerRevenueAd;
    private String mBannerLoadName;
    private config.AdPlatConfig bannerConfig;
    /**
     * Wall-clock milliseconds held as a double; first set at construction and restamped each time
     * loadRunnable runs.
     */
    private double bannerStartTime = System.currentTimeMillis();
    private String creativeId;
    /**
     * Stays -1 until setShowType assigns a value.
     */
    private int showType = -1;

    //刷新回来后是否需要上报广收
    volatile private boolean refreshNeedReportAdsRevenue;

    volatile private boolean isExploreBanner;

    //用于控制加载Max 如果内部错误没有给出正常的Price 会给底价
    volatile private boolean isMetaErrorPrice;
    private BannerRequestListener bannerRequestListener;

    //Banner展示平台价格
    volatile private MaxPriceBean bannerShowPlatJhPriceBean;
    //banner 展示回调
    private volatile boolean isBannerShowCallback;

    /**
     * The timeout is armed before loadAd so a load that never reports back still ends in
     * requestTimeOut; skipOutTime is in seconds, e.g. 8 gives an 8000 ms timeout. bannerConfig
     * must be non-null here.
     */
    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.LogDByDebug(" load Banner loadRunnable " + getPlatId());
            bannerStartTime = System.currentTimeMillis();
            postTimeOutRunnable(bannerConfig.skipOutTime * 1000.0);
            MaxJhBannerView.this.loadAd();
        }
    };
    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // With no listener set, the timeout passes silently.
            if(bannerRequestListener != null){
                bannerRequestListener.requestTimeOut();
            }
        }
    };

    /**
     * Removing first keeps at most one pending load, so repeated calls reschedule rather than
     * queue extra loads.
     */
    public void postLoadRunnable(long delayTime) {
        removeLoadRunnable();
        handler.postDelayed(loadRunnable, delayTime);
    }

    public void removeLoadRunnable() {
        handler.removeCallbacks(loadRunnable);
    }

    /**
     * Any pending timeout is cleared first so only the latest deadline counts; the double delay is
     * converted to a long through ValueConverter, with 50000 ms as the default it is given.
     */
    public void postTimeOutRunnable(double delayTime){
        LogUtils.LogDByDebug(" postTimeOutRunnable " + "delayTime " + delayTime);
        removeTimeOutRunnable();
        handler.postDelayed(timeOutRunnable, ValueConverter.toLongOrDefault(Double.valueOf(delayTime), 50000L));
    }

    public void removeTimeOutRunnable() {
        handler.removeCallbacks(timeOutRunnable);
    }

    public void setBannerRequestListener(BannerRequestListener bannerRequestListener){
        this.bannerRequestListener = bannerRequestListener;
    }

    public MaxJhBannerView(final String adUnitId, Context context, @NonNull config.AdPlatConfig bannerConfig, MaxAdViewConfiguration config) {
        super(adUnitId,config);
        handler = new Handler(Looper.getMainLooper());
        this.bannerConfig = bannerConfig;
    }

    //添加失败次数
    public void addRequestFailureCount(){
        this.requestFailureCount++;
    }

    //设置底价
    public void setBannerBackFloorPriceToMax(double jhFloorPrice){
        // The floor is kept locally, where setEcpm uses it as the first fallback, and also handed
        // to MaxBannerUtils together with this view.
        this.floorPrice = jhFloorPrice;
        MaxBannerUtils.setBannerBackFloorPriceToMax(this,jhFloorPrice);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean isVisibility = true;
        if (!isVisibility) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public String toString() {
        return "MaxJhBannerView{" +
                ", platId=" + platId +
                ", floorPrice=" + floorPrice +
                ", isLoadBanner=" + isLoadBanner +
                ", requestFailureCount=" + requestFailureCount +
                ", isMetaErrorPrice=" + isMetaErrorPrice +
                ", ecpm=" + ecpm +
                ", currentShowBannerEcpm=" + currentShowBannerEcpm +
                ", mBannerLoadName='" + mBannerLoadName + '\'' +
                ", creativeId='" + creativeId + '\'' +
                ", showType=" + showType +
                '}';
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reports each touch to DetectTouchUtils under the AppLovin package name before normal
        // dispatch, whose result is returned unchanged.
        DetectTouchUtils.viewOnTouch("com.applovin", this, event);
        return super.dispatchTouchEvent(event);
    }


    public int getPlatId() {
        return platId;
    }

    public void setPlatId(int platId) {
        this.platId = platId;
    }

    public double getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(double floorPrice) {
        this.floorPrice = floorPrice;
    }

    public boolean isLoadBanner() {
        return isLoadBanner;
    }

    public void setLoadBanner(boolean loadBanner) {
        isLoadBanner = loadBanner;
    }

    public long getRequestFailureCount() {
        return requestFailureCount;
    }

    public void setRequestFailureCount(long requestFailureCount) {
        this.requestFailureCount = requestFailureCount;
    }

    public boolean isBannerRevenueCallback() {
        return isBannerRevenueCallback;
    }

    public void setBannerRevenueCallback(boolean bannerRevenueCallback) {
        isBannerRevenueCallback = bannerRevenueCallback;
    }

    public double getEcpm() {
        return ecpm;
    }

    public double getCurrentShowBannerEcpm() {
        return currentShowBannerEcpm;
    }

    public void setCurrentShowBannerEcpm(double currentShowBannerEcpm) {
        this.currentShowBannerEcpm = currentShowBannerEcpm;
    }

    /**
     * Revenue is taken as the eCPM unless it is zero or negative and the network name equals
     * Facebook ignoring case; then isMetaErrorPrice is set and the floor price is used if
     * positive, else the currently shown banner's eCPM. Example: revenue 0 with floor 0.5 gives
     * 0.5; with the default floor -1 and currentShowBannerEcpm 0.8 it gives 0.8. Non-positive
     * revenue from other networks is kept as is.
     */
    public void setEcpm(@NonNull MaxAd maxAd) {
        double ecpm = maxAd.getRevenue();
        if(ecpm <= 0 && "Facebook".equalsIgnoreCase(maxAd.getNetworkName())){
            isMetaErrorPrice = true;
            if(floorPrice > 0){
                ecpm = floorPrice;
            }else {
                ecpm = currentShowBannerEcpm;
            }
        }else {
            isMetaErrorPrice = false;
        }
        this.ecpm = ecpm;
    }

    public MaxAd getMaxBannerRevenueAd() {
        return maxBannerRevenueAd;
    }

    public void setMaxBannerRevenueAd(MaxAd maxBannerRevenueAd) {
        this.maxBannerRevenueAd = maxBannerRevenueAd;
    }

    public boolean isRefreshNeedReportAdsRevenue() {
        return refreshNeedReportAdsRevenue;
    }

    public void setRefreshNeedReportAdsRevenue(boolean refreshNeedReportAdsRevenue) {
        this.refreshNeedReportAdsRevenue = refreshNeedReportAdsRevenue;
    }

    public boolean isExploreBanner() {
        return isExploreBanner;
    }

    public void setExploreBanner(boolean exploreBanner) {
        isExploreBanner = exploreBanner;
    }

    public boolean isMetaErrorPrice() {
        return isMetaErrorPrice;
    }

    public String getmBannerLoadName() {
        return mBannerLoadName;
    }

    public void setmBannerLoadName(String mBannerLoadName) {
        this.mBannerLoadName = mBannerLoadName;
    }

    public double getBannerStartTime() {
        return bannerStartTime;
    }

    public void setBannerStartTime(double bannerStartTime) {
        this.bannerStartTime = bannerStartTime;
    }

    public MaxPriceBean getBannerShowPlatJhPriceBean() {
        return bannerShowPlatJhPriceBean;
    }

    public void setBannerShowPlatJhPriceBean(MaxPriceBean bannerShowPlatJhPriceBean) {
        this.bannerShowPlatJhPriceBean = bannerShowPlatJhPriceBean;
    }

    public boolean isBannerShowCallback() {
        return isBannerShowCallback;
    }

    public void setBannerShowCallback(boolean bannerShowCallback) {
        isBannerShowCallback = bannerShowCallback;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

}
