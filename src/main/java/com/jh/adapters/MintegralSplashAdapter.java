/*
 * Server-to-server bidding splash adapter for Mintegral. preLoadBid builds a bid request from the
 * configured IDs, onBidResult stores the returned payload and price, and startRequestAd preloads
 * the creative with that payload. The payload in mPayload is the shared key: isLoaded, the
 * load-success check and show all pass it to the MBSplashHandler. The handler is created on the UI
 * thread and wired to the two listener fields. It is released by closeSplash after a dismissal or
 * show failure, or by onFinishClearCache. The expected order is preLoadBid, onBidResult,
 * startRequestAd, and then startShowAd once the load listener has reported success.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import config.AdConfigParams;
import config.AdPlatformRequest;
import ads.SplashAdapterListener;
import bid.BidRequest;
import bid.BidResult;
import com.common.common.utils.ValueConverter;
import com.jh.utils.LogUtils;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

/**
 * Mintegral 开屏 S2S 适配器
 */
public class MintegralSplashAdapter extends BaseSplashAdapter {
    //平台id
    public static final int ADPLAT_S2S_ID = 789;
    /**
     * Created anew on each startRequestAd; null before the first request and after closeSplash or
     * onFinishClearCache, so every use checks for null.
     */
    private MBSplashHandler mbSplashHandler;
    //bidding返回的数据
    private String mPayload;
    /**
     * Taken from the third comma-separated entry of adIdVals and used as the unit for both the bid
     * request and the handler.
     */
    private String mUnitid;
    private String mAppid;
    // 开屏视图容器
    private RelativeLayout splashContainer;
    //bidding返回的结果
    private BidResult resultBidder;
    /**
     * 是否加载完毕
     *
     * @return
     */
    @Override
    public boolean isLoaded() {
        // Ready only when a handler exists and it reports the creative for the stored bid payload
        // as loaded.
        if (mbSplashHandler != null && mbSplashHandler.isReady(mPayload)) {
            return true;
        }
        return false;
    }

    public MintegralSplashAdapter(ViewGroup viewGroup, Context context, AdConfigParams data,
                                  AdPlatformRequest adPlatformRequest, SplashAdapterListener showEventListener) {
        super(viewGroup, context, data, adPlatformRequest, showEventListener);
    }


    /**
     * bidding回调成功
     *
     * @param result
     */
    @Override
    public void onBidResult(BidResult result) {
        log(" onBidResult");
        // Keeps the whole result so receiveBidResult can later report its win and loss URLs; the
        // payload is what startRequestAd and startShowAd hand to the SDK.
        resultBidder = result;
        mPayload = result.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    /**
     * 清除广告
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (loadListener != null) {
            loadListener = null;
        }
        if (showListener != null) {
            showListener = null;
        }
        // Both listeners are detached before the handler is destroyed, and clearing the field
        // makes isLoaded report false afterwards.
        if (mbSplashHandler != null) {
            mbSplashHandler.setSplashLoadListener(null);
            mbSplashHandler.setSplashShowListener(null);
            mbSplashHandler.onDestroy();
            mbSplashHandler = null;
        }
    }

    /**
     * 暂停相关方法
     */
    @Override
    public void onPause() {
        if (mbSplashHandler != null) {
            mbSplashHandler.onPause();
        }
    }

    /**
     * 开启相关方法
     */
    @Override
    public void onResume() {
        if (mbSplashHandler != null) {
            mbSplashHandler.onResume();
        }
    }

    /**
     * 准备bidding的数据bidrequest
     *
     * @return
     */
    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // Example: adIdVals "a,b,c" gives app ID "a" and unit "c", and the second entry is not
        // read. "a,b" or "a,b," gives fewer than three entries, because String.split drops
        // trailing empty strings, and no bid request is made.
        String[] idValues = adPlatConfig.adIdVals.split(",");
        if (idValues.length < 3) return null;
        mAppid = idValues[0];
        mUnitid = idValues[2];
        // A blank unit or a missing or finishing activity returns null, so no bid is placed for
        // this round.
        if (TextUtils.isEmpty(mUnitid) || ctx == null || ((Activity) ctx).isFinishing()) return null;
        // If the SDK is not yet initialized, initialization is started with the full adIdVals
        // string and this call returns null without a bid.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        String buyerid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerid);
        return new BidRequest()
                .setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(ValueConverter.toStringOrNull(15))
                .setAdzTag(ValueConverter.toStringOrNull(adPlatConfig.platId))
                .setInstl(0)
                .setToken(buyerid)
                .setSdkVer("MAL_17.1.61")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    /**
     * bidding 向三方竞价返回结果
     *
     * @param isWinner     是否是竞胜方
     * @param winPrice     自己的出价
     * @param outPrice     如果没胜利需要返回对应渠道的最高出价
     * @param extras
     */
    @Override
    public void receiveBidResult(boolean isWinner, double winPrice, String outPrice, Map<String, Object> extras) {
        super.receiveBidResult(isWinner, winPrice, outPrice, extras);
        // Without a stored bid result there are no win or loss URLs to report, so only the base
        // class handling runs.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), winPrice, outPrice);
    }

    /**
     * 请求超时
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * 开始请求广告
     *
     * @return 发起了请求才返回true
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Returns true as soon as the work is posted to the UI thread; the load result arrives
        // later through loadListener.
        if (ctx == null || ((Activity) ctx).isFinishing()) return false;
        ((Activity) ctx).runOnUiThread(() -> {
            // The handler is built with an empty placement ID and the bid unit, and zoom-out is
            // turned off before the listeners are attached.
            mbSplashHandler = new MBSplashHandler((Activity) ctx, "", mUnitid);
            mbSplashHandler.setSupportZoomOut(false);
            mbSplashHandler.setSplashLoadListener(loadListener);
            mbSplashHandler.setSplashShowListener(showListener);
            // Without a bid payload the handler is still created, but no preload starts.
            if (!TextUtils.isEmpty(mPayload) && mbSplashHandler != null) {
                mbSplashHandler.preLoadByToken(mPayload);
            }
        });
        return true;
    }

    /**
     * 展示广告
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(() -> {
            // Shows only when the creative for the payload is ready; otherwise nothing happens and
            // no error is reported.
            if (isLoaded() && (!TextUtils.isEmpty(mPayload)) && mbSplashHandler != null) {
                // A new RelativeLayout is added on top of the activity's content view to hold the
                // splash; closeSplash removes it again.
                splashContainer = new RelativeLayout(ctx);
                ((ViewGroup) (((Activity) ctx).getWindow().getDecorView().findViewById(android.R.id.content))).addView(splashContainer);
                mbSplashHandler.show(splashContainer, mPayload);
            }
        });
    }

    /**
     * 日志打印
     *
     * @param message 打印信息
     */
    private void log(String message){
        message =  adPlatConfig.platId + "------Mintegral S2S HotSplash " + message ;
        LogUtils.LogDByDebug(message);
    }


    MBSplashLoadListener loadListener = new MBSplashLoadListener() {
        @Override
        public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean isSupportZoomOut) {
            log("isSupportZoomOut " + isSupportZoomOut);
        }

        @Override
        public void onLoadFailed(MBridgeIds mBridgeIds, String reason, int requestType) {
            log("id: " + mBridgeIds + "onResourceLoadFail 请求失败 :" + reason + " reqType " + requestType);
            // Every load failure is reported with the fixed code -999 and the SDK's reason text.
            notifyRequestAdFail(-999, reason);
        }

        @Override
        public void onLoadSuccessed(MBridgeIds mBridgeIds, int requestType) {
            log("onLoadSuccessed 请求成功" + mBridgeIds + " reqType " + requestType);
            // A success callback still counts as a failure unless the handler exists and reports
            // the bid payload as ready, the same test isLoaded uses.
            if (mbSplashHandler == null || TextUtils.isEmpty(mPayload) || !mbSplashHandler.isReady(mPayload)) {
                notifyRequestAdFail(-999, "虽然返回成功，实际失败");
                return;
            }
            // The SDK request ID is recorded as the creative ID; the unit-qualified creative ID is
            // only logged.
            String creativeId = mbSplashHandler.getRequestId();
            String creativeWithUnitId = mbSplashHandler.getCreativeIdWithUnitId();
            log("creativeId:" +creativeId);
            log(" creativeIdWithUnitId:" +creativeWithUnitId);
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }
    };

    MBSplashShowListener showListener = new MBSplashShowListener() {
        @Override
        public void onAdTick(MBridgeIds mBridgeIds, long tick) {
            log("onAdTick " + tick);
        }

        @Override
        public void onDismiss(MBridgeIds mBridgeIds, int dismissType) {
            log(" onDismiss " + dismissType);
            // Dismissal and show failure both remove the container and release the handler before
            // the close is reported.
            closeSplash();
            notifyCloseAd();
        }

        @Override
        public void onShowFailed(MBridgeIds mBridgeIds, String errorMsg) {
            log("onShowFailed" + errorMsg);
            notifyShowAdError(-999,errorMsg);
            closeSplash();
            notifyCloseAd();
        }

        @Override
        public void onShowSuccessed(MBridgeIds mBridgeIds) {
            log( "onShowSuccessed");
            notifyShowAd();
        }

        @Override
        public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {
            log("onZoomOutPlayFinish ");
        }

        @Override
        public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {
            log("onZoomOutPlayStart ");
        }

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            log(" onAdClicked 点击广告" + mBridgeIds);
            notifyClickAd();
        }
    };

    /**
     * 关闭广告view
     */
    private void closeSplash() {
        // Skipped when the activity is gone; otherwise the container and handler are released on
        // the UI thread, which also makes isLoaded false.
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(() -> {
            if (splashContainer != null && splashContainer.getParent() != null) {
                ((ViewGroup) splashContainer.getParent()).removeView(splashContainer);
            }
            if (mbSplashHandler != null) {
                mbSplashHandler.setSplashLoadListener(null);
                mbSplashHandler.setSplashShowListener(null);
                mbSplashHandler.onDestroy();
                mbSplashHandler = null;
            }
        });
    }
}
