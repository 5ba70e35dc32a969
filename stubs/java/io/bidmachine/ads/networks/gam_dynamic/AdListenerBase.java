// Stand-in for the BidMachine SDK's listener wrapper base (AdListenerBase).
package io.bidmachine.ads.networks.gam_dynamic;

public abstract class AdListenerBase<AdType, ListenerType> {

    private final ListenerType listener;

    public AdListenerBase(ListenerType listener) {
        this.listener = listener;
    }

    public ListenerType getListener() {
        return listener;
    }
}
