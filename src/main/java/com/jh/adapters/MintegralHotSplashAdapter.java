/*
 * Drives a Mintegral splash ad through request, show and teardown for the base splash adapter.
 * startRequestAd takes the third comma-separated id as the unit id and initialises the SDK with
 * the whole id string; on success, loadSplash builds the handler on the UI thread and preloads.
 * The load listener reports success only while the handler reports ready. startShowAd adds a
 * container to the activity's content view and shows the splash into it. A dismiss or show failure
 * removes that container, destroys the handler and reports the close; ctx is cast to Activity
 * throughout, so it must be one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.utils.LogUtils;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

public class MintegralHotSplashAdapter extends BaseSplashAdapter {
    public static final int ADPLAT_ID = 661;
    /**
     * Prefix for every debug line written through log().
     */
    private static String TAG = "661------Mintegral Hot Splash ";
    private String mPid;
    /**
     * Set on the UI thread in loadSplash and nulled by closeSplash and onFinishClearCache; null
     * means nothing is loaded or it was already torn down, which isLoaded and startShowAd both
     * check.
     */
    private MBSplashHandler splashHandler = null;
    /**
     * Created in startShowAd and attached to the activity's content view; closeSplash detaches it
     * from whatever parent it has.
     */
    private RelativeLayout splashContainer;

    public MintegralHotSplashAdapter(ViewGroup viewGroup, Context context,
                             config.AdConfigParams adConfigParams, config.AdPlatformRequest adPlatformRequest,
                             ads.SplashAdapterListener adListener) {
        super(viewGroup, context, adConfigParams, adPlatformRequest, adListener);
    }

    @Override
    public boolean isLoaded() {
        return splashHandler != null && splashHandler.isReady();
    }

    /**
     * Tears down on the UI thread because it changes the view hierarchy; if ctx is null or the
     * activity is finishing, nothing runs and the handler is left as is. Listeners are cleared
     * before onDestroy so the destroyed handler sends no more callbacks here.
     */
    private void closeSplash() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (splashContainer != null && splashContainer.getParent() != null) {
                        ((ViewGroup) splashContainer.getParent()).removeView(splashContainer);
                    }
                    if (splashHandler != null) {
                        splashHandler.setSplashLoadListener(null);
                        splashHandler.setSplashShowListener(null);
                        splashHandler.onDestroy();
                        splashHandler = null;
                    }
                }
            });
        }

    }

    /**
     * The handler is created on the UI thread, and both listeners are attached before preLoad so
     * the load result cannot arrive before a listener is set.
     */
    private void loadSplash(String pid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                splashHandler = new MBSplashHandler((Activity) ctx, "", pid);
                splashHandler.setSupportZoomOut(false);
                splashHandler.setSplashLoadListener(splashLoadListener);
                splashHandler.setSplashShowListener(splashShowListener);
                mPid = pid;
                //从服务器请求广告（preload API 方式拉取广告）
                log("loadVideo noReady");
                splashHandler.preLoad();
            }
        });

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (splashLoadListener != null) {
            splashLoadListener = null;
        }
        if (splashShowListener != null) {
            splashShowListener = null;
        }
        if (splashHandler != null) {
            splashHandler.setSplashLoadListener(null);
            splashHandler.setSplashShowListener(null);
            splashHandler.onDestroy();
            splashHandler = null;
        }
    }

    @Override
    public void onPause() {
        if (splashHandler != null) {
            splashHandler.onPause();
        }
    }

    @Override
    public void onResume() {
        if (splashHandler != null) {
            splashHandler.onResume();
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals is comma separated and only index 2 is used here; for "a,b,c" the unit id is
        // "c", while "a,b" fails the request at once.
        String[] ids = adPlatConfig.adIdVals.split(",");

        if (ids.length < 3) {
            return false;
        }

        String unitid = ids[2];
        log(" unitid: " + unitid);
        // An empty unit id, a missing context or a finishing activity returns false without
        // starting SDK init.
        if (!TextUtils.isEmpty(unitid) && ctx != null && !((Activity) ctx).isFinishing()) {

            // The SDK gets the whole id string. Loading starts only on init success. Init failure
            // fails the request.
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new SdkInitCallbacks.InitCallback() {
                @Override
                public void onInitSucceed(Object data) {
                    loadSplash(unitid);
                }

                @Override
                public void onInitFail(Object errorMsg) {
                    notifyRequestAdFail(-999, "init fail " + errorMsg);
                }
            });

            // True only means the request started; the result arrives later through the init
            // callback and then the load listener.
            return true;
        }

        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
         ((Activity) ctx).runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 // Checked again on the UI thread because the handler may have been destroyed or
                 // not yet loaded when this runnable runs.
                 if (splashHandler == null || !splashHandler.isReady()) {
                     return;
                 }
                 splashContainer = new RelativeLayout(ctx);
                 // Adding to android.R.id.content puts the splash over the activity's own layout;
                 // this is the container closeSplash removes.
                 ViewGroup contentViewGroup = ((Activity) ctx).getWindow().getDecorView().findViewById(android.R.id.content);
                 contentViewGroup.addView(splashContainer);
                 splashHandler.show(splashContainer);
             }
         });
    }

    MBSplashLoadListener splashLoadListener = new MBSplashLoadListener() {

        @Override
        public void onLoadSuccessed(MBridgeIds mBridgeIds, int reqType) {
            log("onLoadSuccessed 请求成功" + mBridgeIds + " reqType " + reqType);
            // A success callback counts only if the handler still exists and reports ready;
            // otherwise it is reported as a failure.
            if (splashHandler != null && splashHandler.isReady()) {
                // Only the request id is stored as the creative id; the unit-scoped id is just
                // logged.
                String creativeid = splashHandler.getRequestId();
                String creativeIdWithUnitId = splashHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeid);
                log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                setCreativeId(creativeid);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail(-999, "虽然返回成功，实际失败");
            }
        }

        @Override
        public void onLoadFailed(MBridgeIds mBridgeIds, String reason, int reqType) {
            log("id: " + mBridgeIds + "onResourceLoadFail 请求失败 :" + reason + " reqType " + reqType);
            notifyRequestAdFail(-999, reason);
        }

        @Override
        public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean isSupportZoomOut) {
            log("isSupportZoomOut " + isSupportZoomOut);
        }
    };


    MBSplashShowListener splashShowListener = new MBSplashShowListener() {
        @Override
        public void onShowSuccessed(MBridgeIds mBridgeIds) {
            log("onShowSuccessed");
            notifyShowAd();
        }

        @Override
        public void onShowFailed(MBridgeIds mBridgeIds, String errorMsg) {
            log("onShowFailed" + errorMsg);
            // A show failure ends the ad the same way a dismiss does: error, teardown, then close
            // notification.
            notifyShowAdError(-999, errorMsg);
            closeSplash();
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            log(" onAdClicked 点击广告" + mBridgeIds);
            notifyClickAd();
        }

        @Override
        public void onAdTick(MBridgeIds mBridgeIds, long tick) {
            log("onAdTick " + tick);
        }

        @Override
        public void onDismiss(MBridgeIds mBridgeIds, int dismitType) {
            log(" onDismiss " + dismitType);
            // Teardown comes before the close notification, so the container and handler are
            // already gone when listeners learn of the close.
            closeSplash();
            notifyCloseAd();

        }

        @Override
        public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {
            log("onZoomOutPlayStart ");
        }

        @Override
        public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {
            log("onZoomOutPlayFinish ");
        }
    };


    private void log(String message) {
        LogUtils.LogDByDebug(TAG + message);
    }
}
