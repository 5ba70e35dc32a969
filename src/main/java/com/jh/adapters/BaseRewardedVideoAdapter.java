/*
 * Base adapter for rewarded video. It wraps the video listener in an anonymous
 * BaseAdapter.Listener that turns each generic event into its video counterpart, so the shared
 * notify methods reach onVideoAdLoaded, onVideoStarted, onVideoAdClosed and the others. Completion
 * and reward have no generic counterpart, so they call the stored listener directly, still on the
 * main thread through runOnMain.
 */
package com.jh.adapters;

import android.content.Context;

import ads.AdAdapterListener;
import config.AdPlatformRequest;
import config.AdSlotConfig;

public abstract class BaseRewardedVideoAdapter extends BaseAdapter {
    private final AdAdapterListener videoListener;

    public BaseRewardedVideoAdapter(Context context, AdSlotConfig adzConfig, AdPlatformRequest adPlatConfig, final AdAdapterListener listener) {
        // The bridge is built before the field is set, so it captures the constructor parameter,
        // not videoListener.
        super(context, adzConfig, adPlatConfig, new Listener<BaseRewardedVideoAdapter>() {
            @Override
            public void onBidPrice(BaseRewardedVideoAdapter adapter) {
                listener.onBidPrice(adapter);
            }

            @Override
            public void onClickAd(BaseRewardedVideoAdapter adapter) {
                listener.onVideoAdClicked(adapter);
            }

            @Override
            public void onCloseAd(BaseRewardedVideoAdapter adapter) {
                listener.onVideoAdClosed(adapter);
            }

            @Override
            public void onReceiveAdFailed(BaseRewardedVideoAdapter adapter, String msg) {
                listener.onVideoAdFailedToLoad(adapter, msg);
            }

            @Override
            public void onReceiveAdSuccess(BaseRewardedVideoAdapter adapter) {
                listener.onVideoAdLoaded(adapter);
            }

            @Override
            public void onShowAd(BaseRewardedVideoAdapter adapter) {
                listener.onVideoStarted(adapter);
            }
        });
        // Kept for the two events that exist only for video.
        this.videoListener = listener;
    }

    public void notifyVideoStarted() {
        // Starting a video is reported as a show.
        notifyShowAd();
    }

    public void notifyCloseVideoAd() {
        notifyCloseAd();
    }

    public void notifyVideoCompleted() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                videoListener.onVideoCompleted(BaseRewardedVideoAdapter.this);
            }
        });
    }

    public void notifyVideoRewarded(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // msg reaches onVideoRewarded unchanged.
                videoListener.onVideoRewarded(BaseRewardedVideoAdapter.this, msg);
            }
        });
    }
}
