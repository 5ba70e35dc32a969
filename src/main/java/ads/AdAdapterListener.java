/*
 * Every method passes the reporting adapter itself, so one controller can tell which of its
 * adapters sent a bid, a load, a failure, a playback stage or a reward.
 */
package ads;

import com.jh.adapters.BaseRewardedVideoAdapter;

/**
 * Events a rewarded-video adapter sends to the controller that created it.
 */
public interface AdAdapterListener {
    void onBidPrice(BaseRewardedVideoAdapter adapter);

    void onVideoAdLoaded(BaseRewardedVideoAdapter adapter);

    void onVideoAdFailedToLoad(BaseRewardedVideoAdapter adapter, String msg);

    void onVideoAdClosed(BaseRewardedVideoAdapter adapter);

    void onVideoAdClicked(BaseRewardedVideoAdapter adapter);

    void onVideoStarted(BaseRewardedVideoAdapter adapter);

    void onVideoCompleted(BaseRewardedVideoAdapter adapter);

    void onVideoRewarded(BaseRewardedVideoAdapter adapter, String msg);
}
