// Stand-in for the BidMachine SDK's unified fullscreen ad base (io.bidmachine.unified.UnifiedFullscreenAd): load,
// pause, destroy and custom params, called by the SDK core.
package io.bidmachine.unified;

import java.util.Map;

import io.bidmachine.ContextProvider;
import io.bidmachine.NetworkAdUnit;

public abstract class UnifiedFullscreenAd {

    public abstract void load(ContextProvider contextProvider, UnifiedFullscreenAdListener listener,
                              UnifiedFullscreenLoadingType loadingType, UnifiedAdLoadParams adLoadParams,
                              NetworkAdUnit networkAdUnit) throws Throwable;

    public void pause() {
    }

    public abstract void destroy();

    public abstract Map<String, Object> getCustomParams();
}
