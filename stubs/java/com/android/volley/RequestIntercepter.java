// Stands in for the in-house Volley fork's request interceptor: network reachability and per-request monitoring hooks.
package com.android.volley;

public interface RequestIntercepter {

    boolean isNetworkReachable();

    boolean isRequestOnIntercept(String url, String tag);

    void networkOnStart(String url, String method, String requestDate);

    void networkOnSuccess(String url, String method, int responseCode, String requestDate);

    void networkOnFail(String url, String method, String requestDate, int responseCode, String errorInfo);

    void networkOnTimeoutFail(String url, String method, String requestDate, int responseCode, String errorInfo);

    void networkOnCodeFail(String url, String method, String requestDate, String requestParam, int responseCode, String errorInfo);
}
