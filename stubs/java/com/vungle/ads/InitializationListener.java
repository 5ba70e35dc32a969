// Stand-in for the Vungle / Liftoff Monetize SDK (com.vungle.ads): init result listener.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError error);
}
