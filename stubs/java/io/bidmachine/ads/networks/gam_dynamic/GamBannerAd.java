// Stand-in for the Google Ad Manager ad that the GAM SDK loader hands back (GamBannerAd): a placeholder view and the ad unit's price and custom params.
package io.bidmachine.ads.networks.gam_dynamic;

import android.view.View;

import java.util.Map;

import io.bidmachine.AdsFormat;
import io.bidmachine.NetworkAdUnit;
import io.bidmachine.protobuf.Waterfall;

public class GamBannerAd extends BaseGamAd implements BidAdInfo {

    private final NetworkAdUnit adUnit;
    private View view;
    boolean paused;

    GamBannerAd(AdRequest request, AdsFormat format, NetworkAdUnit adUnit, View view) {
        super(request, new AdUnitConfig(adUnit.isOverrideCallbacks()), format, new Waterfall.Configuration.AdUnit(),
                new AdLoadOptions());
        this.adUnit = adUnit;
        this.view = view;
    }

    @Override
    protected View getView() {
        return view;
    }

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void destroy() {
        view = null;
    }

    @Override
    public Map<String, Object> getCustomParamsMap() {
        return adUnit.getCustomParams();
    }

    @Override
    public String getAdUnitId() {
        return adUnit.getAdUnitId();
    }

    @Override
    public double getPrice() {
        return adUnit.getPrice();
    }
}
