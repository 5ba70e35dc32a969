// Stand-in for the AdSurge ad SDK (com.adsurge.adn): error value.
package com.adsurge.adn.ads;

public class AdSurgeAdError {
    private final int code;
    private final String msg;

    public AdSurgeAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }
}
