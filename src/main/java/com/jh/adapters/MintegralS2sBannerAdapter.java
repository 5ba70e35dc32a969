/*
 * Serves banner ads through server-side bidding with the mbridge SDK. preLoadBid builds a bid
 * request from the comma-separated ad ids and the SDK buyer id, onBidResult stores the returned
 * payload and reports the price, and receiveBidResult forwards the win and loss URLs once the
 * auction ends. startRequestAd then creates the banner view on the UI thread and loads it from
 * that payload, and startShowAd places the view into the host container. The view, unit id and
 * payload are shared fields, so the calls are expected in the order preLoadBid, onBidResult,
 * startRequestAd, startShowAd.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.RandomUtils;
import com.common.common.utils.ValueConverter;
import com.jh.utils.LogUtils;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

public class MintegralS2sBannerAdapter extends BannerAdapter {

    public static final int ADPLAT_S2S_ID = 789;
    /**
     * Bid result kept from onBidResult; receiveBidResult reads its nurl and lurl and returns early
     * while this is still null.
     */
    private bid.BidResult resultBidder;
    /**
     * mAppid and mUnitid are filled by preLoadBid from adIdVals, and mPayload by onBidResult;
     * startRequestAd reads mUnitid and mPayload, so a load depends on both calls having run.
     */
    private String mAppid, mUnitid, mPayload;
    /**
     * Created on the UI thread in startRequestAd and null until then, which is why pause, resume,
     * release and show all check it first.
     */
    private MBBannerView mMBBannerView;


    public MintegralS2sBannerAdapter(ViewGroup viewGroup, Context context, config.AdPlatConfig platConfig, config.AdPlatformRequest adPlatformRequest, listeners.BannerAdapterListener adListener) {
        super(viewGroup, context, platConfig, adPlatformRequest, adListener);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Banner " + msg);
    }


    /**
     * Keeps the whole result for the later auction notice and the payload for loadFromBid, then
     * reports the bid price upward.
     */
    @Override
    public void onBidResult(bid.BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        //销毁
        if (mMBBannerView != null) {
            mMBBannerView.release();
        }

    }

    /**
     * Pause and resume are passed to the banner view only once it exists.
     */
    @Override
    public void onPause() {
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }


    @Override
    protected bid.BidRequest preLoadBid() {
        log(" preLoadBid");

        // adIdVals must split into at least three parts: part 0 is the app id and part 2 the unit
        // id. For example "a,b,c" gives app id a and unit id c, while "a,b" returns null and no
        // bid is made.
        String[] adIdsStr = adPlatConfig.adIdVals.split(",");
        if (adIdsStr.length < 3) {
            return null;
        }
        mAppid = adIdsStr[0];
        mUnitid = adIdsStr[2];

        if (TextUtils.isEmpty(mUnitid)) return null;
        // ctx is cast to Activity, so the adapter needs an Activity context; a finishing Activity
        // ends the bid.
        if (ctx == null || ((Activity) ctx).isFinishing()) return null;


        // When the SDK is not yet initialised, this call only starts initialisation with the full
        // adIdVals string and skips this round of bidding; a later preLoadBid can bid once init is
        // done.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        // The buyer id from the SDK is sent as the bid token.
        String buyerid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerid);
        // Instl is 0 and the platform id and SDK version string are fixed values; zKey and adzType
        // come from the slot config.
        return new bid.BidRequest()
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

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String type, Map<String, Object> extra) {
        super.receiveBidResult(isWin, secondPrice, type, extra);
        // With no stored bid result there are no URLs to report, so the auction outcome goes only
        // to the superclass.
        if (this.resultBidder == null) {
            return;
        }
        String nUrl = this.resultBidder.getNurl();
        String lUrl = this.resultBidder.getLurl();
        //竞价结果返回
        notifyDisplayWinner(isWin, nUrl, lUrl, secondPrice, type);
    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        String[] adIdsStr = adPlatConfig.adIdVals.split(",");
        if (adIdsStr.length < 3) {
            return false;
        }
        // init below uses the mUnitid field stored by preLoadBid, so this method relies on
        // preLoadBid having run first.
        String appid = adIdsStr[0];
        String appSign = adIdsStr[1];
        String unitid = adIdsStr[2];
        log(" unitid: " + unitid);
        //*unitid 广告位id 必填
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }


        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int screenWidth = RandomUtils.getScreenWidth(UserAppHelper.getApplication());
                int screenHeight = RandomUtils.getScreenHeight(UserAppHelper.getApplication());
                mMBBannerView = new MBBannerView(ctx);

                //*这里默认实例化320x50大小的banner
                //*unitid 广告位id 必填项
                if (screenWidth > screenHeight) {
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", mUnitid);
                } else {
                    //* 竖屏横幅的虚拟像素大小为width * 56dp；
                    int dpWidth = RandomUtils.getScreenWidth(ctx);
                    int dpHeight = RandomUtils.dpToPx(ctx, 56.0f);
                    mMBBannerView.init(new BannerSize(5, dpWidth, dpHeight), "", mUnitid);
                }
                mMBBannerView.setAllowShowCloseBtn(false); //设置不允许用户手动关闭
                mMBBannerView.setRefreshTime(0);  //设置广告轮播时间为0

                //*设置广告监听
                mMBBannerView.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void closeFullScreen(MBridgeIds mBridgeIds) {
                        log("banner closeFullScreen");
                    }

                    @Override
                    public void onClick(MBridgeIds mBridgeIds) {
                        log("banner Clicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds mBridgeIds) {
                        log(" onCloseBanner");
                        notifyCloseAd();
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds mBridgeIds) {
                        log("banner onLeaveApp");
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds mBridgeIds, String errMsg) {
                        //*广告加载失败
                        //*errMsg 广告加载失败，返回的错误信息
                        log("onLoadFailed: " + errMsg);

                        // The failure is reported with the fixed code -999 and the SDK message.
                        notifyRequestAdFail(-999, errMsg);

                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        log("onLoadSuccessed");
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onLogImpression(MBridgeIds mBridgeIds) {
                        log("onLogImpression");

                        notifyShowAd();
                    }

                    @Override
                    public void showFullScreen(MBridgeIds mBridgeIds) {
                        log("banner showFullScreen");
                    }
                });


                // Loading happens only from a bid payload; with an empty payload the view is set
                // up but no load starts, so no success or failure callback follows.
                if (mMBBannerView != null && !TextUtils.isEmpty(mPayload)) {
                    mMBBannerView.loadFromBid(mPayload);
                }
            }
        });


        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The container is emptied first so only this banner is shown; the view then gets
                // 320x50 dp in landscape or parent width by 56 dp in portrait, matching the sizes
                // chosen at init, and is centred in its parent.
                ViewGroup mRootView = rootView;

                if (mRootView != null) {
                    mRootView.removeAllViews();
                    RelativeLayout.LayoutParams mBannerParam;
                    int screenWidth = RandomUtils.getScreenWidth(UserAppHelper.getApplication());
                    int screenHeight = RandomUtils.getScreenHeight(UserAppHelper.getApplication());
                    if (screenWidth > screenHeight) {
                        int dpWidth = RandomUtils.dpToPx(UserAppHelper.getApplication(), 320.0f);
                        int dpHeight = RandomUtils.dpToPx(UserAppHelper.getApplication(), 50.0f);
                        mBannerParam = new RelativeLayout.LayoutParams(dpWidth, dpHeight);
                    } else {
                        mBannerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                RandomUtils.dpToPx(UserApp.curApp(), 56.0f));
                    }
                    mBannerParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    if (mMBBannerView != null) {
                        // The SDK request id is stored as the creative id before the view is
                        // attached.
                        String creativeId = mMBBannerView.getRequestId();
                        log("creativeId:" + creativeId);
                        setCreativeId(creativeId);
                        mMBBannerView.setLayoutParams(mBannerParam);

                        mRootView.addView(mMBBannerView);
                    }
                }

            }
        });

    }
}
