// Stand-in for the Mintegral SDK (com.mbridge.msdk): init result listener.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String errorMsg);
}
