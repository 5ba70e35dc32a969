/*
 * Shows a self-rendered banner built from a server-to-server OpenRTB bid. The bid comes first:
 * preLoadBid describes the slot, onBidResult stores the bid, extracts its markup into nativeJson
 * and reports the adjusted price, and receiveBidResult reports win or loss. startRequestAd then
 * parses nativeJson into an OrtbNative and loads it, and renderBannerView builds a
 * NativeBannerView from its title, description, call-to-action and media. Only a successful render
 * reports success and caches the view, which startShowAd adds on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.utils.ValueConverter;
import com.jh.utils.BidPriceUtils;
import com.jh.utils.LogUtils;
import com.jh.view.NativeBannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bid.BidRequest;
import config.AdPlatConfig;
import config.AdPlatformRequest;
import listeners.BannerAdapterListener;
import ortb.NativeAdEventListener;
import ortb.NativeAdLoadListener;
import ortb.OrtbNative;

//BannerAdapter自渲染横幅
public class OrtbS2sNativeBannerAdapter extends BannerAdapter {
    public static final int ADPLAT_S2S_ID = 2;// 广告的ID
    private static final String TAG = "------Ortb S2S native banner ";
    private String nativeJson;
    private OrtbNative mOrtbNative;
    private bid.BidResult resultBidder;
    private com.jh.view.NativeBannerView mNativeBannerView;
    private NativeBannerView cacheNativeBannerView = null;

    public OrtbS2sNativeBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdPlatformRequest adPlatformRequest, BannerAdapterListener adListener) {
        super(viewGroup, context, adPlatConfig, adPlatformRequest, adListener);
    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // onBidResult must run first; without markup from a bid the request returns false.
        if (TextUtils.isEmpty(nativeJson)) {
            return false;
        }
        // A new OrtbNative is built for each request, replacing the previous one and its
        // listeners.
        mOrtbNative = new OrtbNative(nativeJson, ctx);
        mOrtbNative.setAdEventListener(new NativeAdEventListener() {
            @Override
            public void onClick() {
                log("click");
                notifyClickAd();
            }

            @Override
            public void onDisplay() {
                log("onDisplay");
                notifyShowAd();
                // A display reports the show and also sends the bid's display notice with the
                // stored price.
                receiveBidShow();
            }
        });
        mOrtbNative.loadAd(new NativeAdLoadListener() {
            @Override
            public void onAdFail() {
                log("onAdFail ");
                // OrtbNative gives no error details, so a fixed -999 and an empty message are
                // reported.
                notifyRequestAdFail(-999, "");
            }

            @Override
            public void onAdLoad() {
                log("onAdLoad ");
                renderBannerView();
            }
        });
        return true;
    }

    private void renderBannerView() {
        if (mOrtbNative == null) {
            notifyRequestAdFail(-999, "");
            return;
        }
        // When the Activity is gone, the method returns without reporting success or failure.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        RelativeLayout mainLayout = new RelativeLayout(ctx); //主布局
        TextView titleView = new TextView(ctx); // 标题textView
        TextView descView = new TextView(ctx); // 描述textView
        TextView actionView = new TextView(ctx); //触发事件textView
        NativeBannerView.Builder builder = new NativeBannerView.Builder();
        // Title, description, call-to-action text and media URL all come from the parsed bid
        // markup; the views are fresh, unattached instances.
        mNativeBannerView = builder
                .setRenderType(0)
                .setNativeAdLayout(mainLayout)
                .setTitleView(titleView)
                .setTitle(mOrtbNative.getTitle())
                .setDescView(descView)
                .setDesc(mOrtbNative.getDesc())
                .setActionView(actionView)
                .setCtaText(mOrtbNative.getCtaText())
                .setMediaUrl(mOrtbNative.getMediaUrl())
                .build(ctx);

        mNativeBannerView.render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderFail(String msg) {
                log("onRenderFail " + msg);
                notifyRequestAdFail(-999, "onRenderFail");

            }

            @Override
            public void onRenderSuccess(NativeBannerView nativeBannerView) {
                log("onRenderSuccess");
                if (mOrtbNative == null || builder == null) {
                    return;
                }
                // A load only counts as success after rendering; a render failure reports -999
                // instead, so no view is cached.
                cacheNativeBannerView = nativeBannerView;
                // Title, description, action and media views are registered with mOrtbNative
                // together with the rendered banner.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(titleView);
                clickViews.add(descView);
                clickViews.add(actionView);
                clickViews.add(builder.getMediaView());
                mOrtbNative.registerViewForInteraction(clickViews, nativeBannerView);
                notifyRequestAdSuccess();
            }
        });
    }


    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    private void receiveBidShow() {
        // With no stored bid, a display sends no bid notice.
        if (resultBidder != null) {
            notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
        }
    }

    @Override
    public void onBidResult(bid.BidResult resultBidder) {
        log("onBidResult ");
        this.resultBidder = resultBidder;

        // adm holds the native JSON with escaped quotes; each backslash-quote becomes a plain
        // quote, so {\"title\":1} turns into {"title":1} before OrtbNative parses it.
        nativeJson = resultBidder.getAdm();
        nativeJson = nativeJson.replace("\\\"", "\"");

        // The reported price is the bid price adjusted by getAdRealPrice using sharePercent, not
        // the raw bid price.
        double price = BidPriceUtils.getInstance().getAdRealPrice(resultBidder.getPrice(), adPlatConfig.sharePercent);
        notifyBidPrice(price);
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" prLoadBid");
        // The platform id is sent as a string, and the adz tag comes from platId through
        // ValueConverter, which may give null.
        return new BidRequest()
                .setPlatId(adPlatConfig.platType + "")
                .setAdzTag(ValueConverter.toStringOrNull(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode)
                .setOpenRtb(1)
                .setMaterialType(2)
                .setIdVal(adPlatConfig.adIdVals);
    }

    @Override
    public void receiveBidResult(boolean isWinner, double winnerPrice, String type, Map<String, Object> extraMaps) {
        super.receiveBidResult(isWinner, winnerPrice, type, extraMaps);
        // Without a stored bid, only the superclass handling runs.
        if (resultBidder == null) {
            return;
        }
        // Win or loss is reported with the bid's win and loss URLs and a price from
        // getReceiveBidPrice, a different conversion from the one in onBidResult.
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), BidPriceUtils.getInstance().getReceiveBidPrice(resultBidder.getPrice(), adPlatConfig.sharePercent), type);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");

        // Only the cached view reference is dropped; mOrtbNative and mNativeBannerView keep
        // theirs.
        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }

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
                // If no render has succeeded since the last clear, nothing is added and no
                // callback fires.
                if (cacheNativeBannerView != null) {
                    addAdView(cacheNativeBannerView);
                }
            }
        });

    }
}
