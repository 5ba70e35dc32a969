// Stands in for the in-house Volley fork's VolleySingleton: the app-wide request queue, the framework encryption data and the registered interceptor.
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

public class VolleySingleton {

    private static VolleySingleton instance;
    static volatile String appId = "";
    static volatile RequestIntercepter intercepter;

    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context, new RequestQueueConfig());
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static void initEncryptionData(String apisixAppId, String apisixKey, String apisixPublicKey) {
        appId = apisixAppId == null ? "" : apisixAppId;
    }

    public static void registerIntercepter(RequestIntercepter requestIntercepter) {
        intercepter = requestIntercepter;
    }
}
