// Stand-in for the BidMachine SDK's (obfuscated) unified fullscreen ad base io.bidmachine.unified.o: load (Yw), pause
// (BQ), destroy (KQlE) and custom params (nVmR), called by the SDK core.
package io.bidmachine.unified;

import java.util.Map;

import io.bidmachine.ContextProvider;
import io.bidmachine.NetworkAdUnit;

public abstract class o {

    public abstract void Yw(ContextProvider contextProvider, UnifiedFullscreenAdListener listener, BQ loadingType,
                            NG adLoadParams, NetworkAdUnit networkAdUnit) throws Throwable;

    public void BQ() {
    }

    public abstract void KQlE();

    public abstract Map<String, Object> nVmR();
}
