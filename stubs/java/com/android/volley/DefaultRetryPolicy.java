// Stands in for Google Volley's DefaultRetryPolicy: timeout, retry count and timeout backoff.
package com.android.volley;

/**
 * Only holds the three values here; Volley's version also implements retry().
 */
public class DefaultRetryPolicy {

    final int timeoutMs;
    final int maxRetries;
    final float backoffMultiplier;

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
