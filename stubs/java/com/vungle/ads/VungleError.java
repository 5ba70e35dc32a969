// Stand-in for the Vungle / Liftoff Monetize SDK (com.vungle.ads): error value.
package com.vungle.ads;

/**
 * Unlike Vungle's, this does not extend Exception.
 */
public class VungleError {
    private final int code;
    private final String message;

    public VungleError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
