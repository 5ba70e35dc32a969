package io.bidmachine.ads.networks.gam_dynamic;

import androidx.annotation.NonNull;

/**
 * Keeps the adapter and network names fixed from construction. Subclasses supply the rest of
 * AdRequest.
 */
public abstract class BaseNetworkAdapter implements AdRequest {

    private @NonNull final String adapterName;
    private @NonNull final String networkName;

    public BaseNetworkAdapter(@NonNull String adapterName, @NonNull String networkName) {
        this.adapterName = adapterName;
        this.networkName = networkName;
    }

    @NonNull
    @Override
    public String getNetworkName() {
        return networkName;
    }

    @NonNull
    @Override
    public String getAdapterName() {
        return adapterName;
    }

}
