/*
 * Serves a Mintegral interstitial video through the rewarded-video adapter interface.
 * startRequestAd reads the unit id from adIdVals and initializes the Mintegral SDK; once that
 * succeeds, load runs on the UI thread and either reports an already ready handler or asks it to
 * load. Listener callbacks become the adapter's notify events, and canReportVideoComplete, set
 * when the ad shows and cleared before a show or on show failure, decides whether closing the ad
 * also reports completion and reward. onFinishClearCache detaches the listener and drops the
 * handler.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtils;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MintegralInterstitialVideoAdapter extends BaseRewardedVideoAdapter {
    public static final int ADPLAT_ID = 241;

    private static String TAG = "------Mintegral Inters To Video ";

    private MBInterstitialVideoHandler videoHandler = null;
    /**
     * Gates the complete-and-reward notifications on close: it turns true only in onAdShow, so a
     * close without a show grants nothing; info.isCompleteView is logged but not consulted.
     */
    private volatile boolean canReportVideoComplete = false;
    private String mPid;

    public MintegralInterstitialVideoAdapter(Context ctx,
                                           config.AdSlotConfig adSlotConfig, config.AdPlatformRequest adPlatformRequest, ads.AdAdapterListener adsListener){
        super(ctx, adSlotConfig, adPlatformRequest, adsListener);
    }


    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {

        @Override
        public void onAdShow(MBridgeIds ids) {
            log("onAdShow");
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo info) {
            log("onAdClose:" + info.isCompleteView());
            if(canReportVideoComplete){
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();

        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds ids) {
            log("onVideoLoadSuccess:"+ids.getUnitId());
            // A load-success callback counts only if the handler is also ready; otherwise it is
            // reported as a failure with code -999 so the request can be retried.
            if(videoHandler != null && videoHandler.isReady()){
                String creativeId = videoHandler.getRequestId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }else {
                notifyRequestAdFail(-999,"虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onLoadSuccess(MBridgeIds ids) {
            log("onLoadSuccess:"+ids.getUnitId());
        }

        @Override
        public void onVideoLoadFail(MBridgeIds ids, String errorMessage) {
            log("onVideoLoadFail:" + errorMessage);
            notifyRequestAdFail(-999,errorMessage);
        }

        @Override
        public void onShowFail(MBridgeIds ids, String errorMessage) {
            log("onShowFail:" + errorMessage);
            canReportVideoComplete = false;
            notifyShowAdError(-999,errorMessage);
            // Close is notified after the show error so anything waiting for a close also ends on
            // failure.
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds ids) {
            log("onVideoAdClicked: " + ids.getUnitId());
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log("onVideoComplete: " + ids.getUnitId());
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log("onEndcardShow:"+ids.getUnitId());
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo info) {
            log("onAdCloseWithIVReward  b :" + info.isCompleteView() + " i : " +ids.getUnitId());
        }

    };

    private void load(final String pid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is reused while the unit id stays the same, and rebuilt with
                // interstitialVideoListener attached for a new id or when no handler exists.
                if(videoHandler == null || !pid.equals(mPid)){
                    videoHandler = new MBInterstitialVideoHandler(ctx,"",pid);
                    videoHandler.setInterstitialVideoListener(interstitialVideoListener);

                }
                mPid = pid;

                // A handler still holding a ready ad reports success at once, without a new
                // network load.
                if(videoHandler.isReady()) {
                    log("load isReady ");
                    String creativeId = videoHandler.getRequestId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                } else {
                    log("load noReady");
                    videoHandler.load();
                }
            }
        });
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Needs at least three comma-separated values and uses the third as the unit id, e.g.
        // "a,b,c" gives "c"; the whole string is passed to initSDK.
        String[] strings = adPlatConfig.adIdVals.split(",");
        if (strings.length < 3) {
            return false;
        }
        final String unitid = strings[2];//广告位
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Returns true before init finishes; load runs only from onInitSucceed, and an init
        // failure is reported as a request failure with code -999.
        MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals,  new SdkInitCallbacks.InitCallback() {
            @Override
            public void onInitFail(Object err) {
                notifyRequestAdFail(-999, "init fail " + err);
            }

            @Override
            public void onInitSucceed(Object data) {
                load(unitid);
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before showing so a close without a fresh onAdShow cannot report
                    // reward; show is skipped silently if the handler is not ready.
                    canReportVideoComplete = false;
                    if(videoHandler != null && videoHandler.isReady()){
                        videoHandler.show();
                    }
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        // Loaded means a handler exists and reports ready, so this turns false after
        // onFinishClearCache.
        return videoHandler != null && videoHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Both the listener field and the handler are dropped; the handler's listener is set to
        // null before the handler is released.
        if(interstitialVideoListener != null){
            interstitialVideoListener = null;
        }
        if(videoHandler != null) {
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // On timeout the adapter hands off to finish().
        finish();
    }

    private void log(String msg){
        LogUtils.LogDByDebug(adPlatConfig.platId+TAG+msg);

    }
}
