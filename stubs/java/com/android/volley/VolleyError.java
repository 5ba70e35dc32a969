// Stands in for Google Volley's VolleyError: a failed request with its HTTP status (0 when no answer came).
package com.android.volley;

public class VolleyError extends Exception {

    public final int statusCode;

    public VolleyError(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }
}
