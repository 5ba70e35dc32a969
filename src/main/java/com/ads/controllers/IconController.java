/*
 * Runs an icon ad slot on top of AdsController: the constructor sets the config and the icon
 * adapter list before init, so the base id maps are filled, and then starts bidding. Adapters are
 * built by reflection with this controller as their listener. Their callbacks reach the base
 * controller and the IconListener. show queues a load when nothing is loaded, and schedules
 * TimeShowRunnable after a successful show. onShowAd cancels that runnable and reports the return
 * event.
 */
package com.ads.controllers;

import android.content.Context;

import com.common.common.utils.StatisticsUtils;
import com.jh.adapters.BaseAdapter;
import com.jh.adapters.IconAdapter;
import com.jh.sdk.AdManager;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import config.AdPlatformRequest;
import configs.IconSlotConfig;
import listeners.IconAdapterListener;
import listeners.IconListener;

public class IconController extends AdsController implements IconAdapterListener {
    private static final String ICON_ADS_CLICK_EVENT = "ad_native_feed_entry_click";
    String tag = "DAUIconController";
    Context context;
    IconListener listener;

    public IconController(IconSlotConfig config, Context context, IconListener listener) {
        this.config = config;
        this.context = context;
        this.listener = listener;
        AdType = "icon";
        config.AdType = "icon";
        adapters = AdManager.getInstance().getAdapterClass().get(AdType);
        super.init(context);
        initBid(context);
    }

    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatformRequest adPlatConfig) {
        try {
            Constructor<?> constructor = adapterClass.getConstructor(Context.class,
                    IconSlotConfig.class,
                    AdPlatformRequest.class,
                    IconAdapterListener.class);
            return (IconAdapter) constructor.newInstance(context, config, adPlatConfig, this);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onBidPrice(IconAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    @Override
    public void onClickAd(IconAdapter adapter) {
        listener.onClickAd();
    }

    @Override
    public void onCloseAd(IconAdapter adapter) {
        // The listener hears of the close first, then the base controller handles it, and only
        // then is a new request started through requestAdapters.
        listener.onCloseAd();
        super.onAdClosed(adapter);
        requestAdapters();
    }

    @Override
    public void onReceiveAdFailed(IconAdapter adapter, String msg) {
        super.onAdFailedToLoad(adapter, msg);
    }

    @Override
    public void onReceiveAdSuccess(IconAdapter adapter) {
        super.onAdLoaded(adapter);
        listener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(IconAdapter adapter) {
        // Cancels the TimeShowRunnable posted after a successful show before reporting the return
        // event.
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        reportIconBack();
        listener.onShowAd();
    }

    public void show() {
        if (config == null) {
            listener.onShowAdError("config null");
            return;
        }
        // Runs before the isLoaded check, so when nothing is loaded a load is queued and the
        // caller still gets "isLoaded false" at once.
        iconRequest();
        if (isLoaded()) {
            super.show(new ShowListener() {
                @Override
                public void onAdFailedToShow(String msg) {
                    listener.onShowAdError(msg);
                }

                @Override
                public void onAdSuccessShow(double price) {
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
        } else {
            listener.onShowAdError("isLoaded false");
        }
    }

    private void iconRequest() {
        if (!isLoaded() && requestEnabled) {
            // Removing before posting keeps at most one DelayRequestAdRunnable pending from this
            // path; the zero delay still runs it later on the handler.
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            mHandler.postDelayed(DelayRequestAdRunnable, 0);
        }
    }

    @Override
    public void close() {
        super.close();
    }

    private void log(String text) {
    }

    @Override
    public void pause() {
        super.pause();
    }

    /**
     * platform icon 上报广告返回
     */
    private void reportIconBack() {
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }

    // 上报广告点击
    public void reportIconClick() {
        if (config == null) {
            return;
        }
        // Sends the base click event, upType 12, and then a separate statistics event with
        // icon_event set to click.
        reportPlatformIconClick();

        HashMap<String, Object> specifyParams = new HashMap<String, Object>();
        specifyParams.put("icon_event", "click");
        StatisticsUtils.onEvent(ICON_ADS_CLICK_EVENT, specifyParams, 1, 4);
    }

    @Override
    public void resume() {
        super.resume();
    }
}
