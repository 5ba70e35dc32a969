// Stand-in for the Google Ad Manager SDK loader behind AdNetworkAdapter: loads at once, handing the listener an ad
// that shows a plain placeholder view.
package io.bidmachine.ads.networks.gam_dynamic;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import io.bidmachine.AdsFormat;
import io.bidmachine.NetworkAdUnit;

class GamSdkLoader extends BaseNetworkAdapter implements AdNetworkAdapter {

    private static final String TAG = "GAM-SdkLoader";
    private final Map<String, GamBannerAd> loaded = new HashMap<>();
    private Context context;

    GamSdkLoader() {
        super("gam_dynamic", "google_ad_manager");
    }

    private GamBannerAd load(NetworkAdUnit adUnit, AdsFormat format) {
        TextView view = new TextView(context);
        view.setText("GAM " + format + " " + adUnit.getAdUnitId());
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        GamBannerAd ad = new GamBannerAd(this, format, adUnit, view);
        loaded.put(adUnit.getAdUnitId(), ad);
        Log.d(TAG, "loaded " + format + " " + adUnit.getAdUnitId());
        return ad;
    }

    @Override
    public void loadBanner(NetworkAdUnit adUnit, BannerLoadListener listener) {
        listener.onAdLoaded(load(adUnit, AdsFormat.Banner));
    }

    @Override
    public void loadInterstitial(NetworkAdUnit adUnit, InterstitialLoadListener listener) {
        listener.onAdLoaded(load(adUnit, AdsFormat.Interstitial));
    }

    @Override
    public void loadRewarded(NetworkAdUnit adUnit, RewardedLoadListener listener) {
        Log.d(TAG, "rewarded is not supported");
    }

    @Override
    public void cache() {
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public boolean isInitialized() {
        return context != null;
    }

    @Override
    public void release(NetworkAdUnit adUnit) {
        loaded.remove(adUnit.getAdUnitId());
    }

    @Override
    public BidAdInfo getAdData(NetworkAdUnit adUnit, AdsFormat adsFormat) {
        return loaded.get(adUnit.getAdUnitId());
    }

    @Override
    public boolean isFormatSupported(AdsFormat adsFormat, boolean flag) {
        return adsFormat != AdsFormat.Rewarded;
    }
}
