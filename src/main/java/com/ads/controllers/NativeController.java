/*
 * Drives native ads. The constructor tags the config as "native", takes the native adapter classes
 * from AdManager, and then starts the base controller's init and bidding. The overridden
 * newDAUAdsdapter factory builds each adapter by reflection and wires this controller in as its
 * listener. Adapter callbacks return here: they update base state through the super calls and then
 * reach the IconListener. show() lets the base pick an adapter, then starts rendering within the
 * caller's size limit.
 */
package com.ads.controllers;

import android.content.Context;
import android.widget.RelativeLayout;

import com.jh.adapters.BaseAdapter;
import com.jh.adapters.NativeAdapter;
import com.jh.sdk.AdManager;
import com.jh.view.NativeGameAdContainer;

import java.lang.reflect.Constructor;

import config.AdPlatformRequest;
import config.NativeConfig;
import listener.NativeAdapterListener;
import listeners.IconListener;

/**
 * Native slot controller: creates native adapters that render into the game's RelativeLayout root
 * and passes their callbacks on to the IconListener.
 */
public class NativeController extends AdsController implements NativeAdapterListener {
    Context context;
    RelativeLayout rootView;
    IconListener listener;

    public NativeController(NativeConfig config, RelativeLayout rootView, Context context, IconListener listener) {
        this.config = config;
        this.rootView = rootView;
        this.context = context;
        this.listener = listener;
        AdType = "native";
        config.AdType = AdType;
        // The adapter class list is looked up by AdType, so AdType is assigned first. init and
        // initBid run last, once config, adapters and the view fields are all in place.
        adapters = AdManager.getInstance().getAdapterClass().get(AdType);
        super.init(context);
        initBid(context);
    }

    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> adapterClass, AdPlatformRequest adPlatConfig) {
        // Adapter classes need a public constructor with exactly these five parameter types. Any
        // reflection failure, including a missing constructor or a constructor that throws,
        // returns null instead of raising an exception.
        try {
            Constructor<?> constructor = adapterClass.getConstructor(RelativeLayout.class, Context.class,
                    NativeConfig.class, AdPlatformRequest.class, NativeAdapterListener.class);
            return (NativeAdapter) constructor.newInstance(rootView, context, config, adPlatConfig, this);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onBidPrice(NativeAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    @Override
    public void onReceiveAdSuccess(NativeAdapter adapter) {
        super.onAdLoaded(adapter);
        listener.onReceiveAdSuccess();
    }

    @Override
    public void onReceiveAdFailed(NativeAdapter adapter, String msg) {
        super.onAdFailedToLoad(adapter, msg);
    }

    @Override
    public void onShowAd(NativeAdapter adapter) {
        // Removes the TimeShowRunnable that show() posted, so it does not run once the adapter
        // reports the ad on screen.
        mHandler.removeCallbacks(TimeShowRunnable);
        listener.onShowAd();
    }

    @Override
    public void onClickAd(NativeAdapter adapter) {
        listener.onClickAd();
    }

    @Override
    public void onCloseAd(NativeAdapter adapter) {
        listener.onCloseAd();
        super.onAdClosed(adapter);
    }

    /**
     * Shows the best loaded ad in the root, within the size the game allows.
     */
    public void show(final NativeGameAdContainer.LimitSize limitSize) {
        // Without a loaded ad, the listener gets "isLoaded false" and the base show is never
        // reached.
        if (!isLoaded()) {
            listener.onShowAdError("isLoaded false");
            return;
        }
        super.show(new ShowListener() {
            @Override
            public void onAdSuccessShow(double price) {
                // The runnable is posted before startShowAd, so an onShowAd fired synchronously
                // during startShowAd can still remove it. The cast throws ClassCastException if
                // mShowAdapter is not a NativeAdapter.
                mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                ((NativeAdapter) mShowAdapter).startShowAd(limitSize);
            }

            @Override
            public void onAdFailedToShow(String msg) {
                listener.onShowAdError(msg);
            }
        });
    }
}
