// Stands in for the in-house Volley fork's RequestQueue: real HTTP through HttpURLConnection on a thread pool, results delivered on the main looper.
// The system property "stubs.hosts" (comma-separated origin=replacement) points the addresses the code names at this machine.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests start as soon as they are added, with no start() call, cache or request body. Volley's
 * queue runs its dispatchers only after start() and serves cached GET answers when shouldCache is
 * set.
 */
public class RequestQueue {

    public static final String HEADER_KEY = "encrypt-key";
    public static final String HEADER_APP_ID = "appid";

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int threadPriority = Thread.NORM_PRIORITY;

    public RequestQueue(RequestQueueConfig config) {
        executor = Executors.newFixedThreadPool(config.threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "volley-network");
            thread.setDaemon(true);
            thread.setPriority(threadPriority);
            return thread;
        });
    }

    public void setThreadPriority(ThreadPriorityEnum priority) {
        threadPriority = priority.priority;
    }

    public <T> Request<T> add(Request<T> request) {
        executor.execute(() -> perform(request));
        return request;
    }

    private <T> void perform(Request<T> request) {
        String url = request.getUrl();
        String method = request.getMethod() == Request.Method.POST ? "POST" : "GET";
        String requestDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        RequestIntercepter intercepter = VolleySingleton.intercepter;
        boolean monitored = intercepter != null && intercepter.isRequestOnIntercept(url, request.getBizName());
        if (monitored) {
            intercepter.networkOnStart(url, method, requestDate);
        }
        int code = 0;
        try {
            if (intercepter != null && !intercepter.isNetworkReachable()) {
                throw new IOException("network unreachable");
            }
            DefaultRetryPolicy policy = request.getRetryPolicy();
            int timeout = policy.timeoutMs;
            for (int attempt = 0; ; attempt++) {
                try {
                    HttpURLConnection connection = open(request, url, method, timeout);
                    code = connection.getResponseCode();
                    byte[] body = read(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
                    connection.disconnect();
                    if (code >= 300) {
                        if (monitored) {
                            intercepter.networkOnCodeFail(url, method, requestDate, new URL(url).getQuery(), code, "HTTP " + code);
                        }
                        fail(request, new VolleyError("HTTP " + code, code));
                        return;
                    }
                    T result = request.parseResponse(body);
                    if (monitored) {
                        intercepter.networkOnSuccess(url, method, code, requestDate);
                    }
                    RequestStatusRecord.record(true, request.getBizName());
                    mainHandler.post(() -> request.deliverResponse(result));
                    return;
                } catch (SocketTimeoutException e) {
                    if (attempt >= policy.maxRetries) {
                        throw e;
                    }
                    // Only timeouts are retried, and the timeout grows as in Volley's
                    // DefaultRetryPolicy: 2500 ms with multiplier 1 becomes 5000 ms on the single
                    // retry. Volley also retries some auth failures.
                    timeout += (int) (timeout * policy.backoffMultiplier);
                }
            }
        } catch (SocketTimeoutException e) {
            if (monitored) {
                intercepter.networkOnTimeoutFail(url, method, requestDate, code, e.toString());
            }
            fail(request, new VolleyError("TimeoutError: " + e.getMessage(), code));
        } catch (Exception e) {
            if (monitored) {
                intercepter.networkOnFail(url, method, requestDate, code, e.toString());
            }
            fail(request, new VolleyError(e.toString(), code));
        }
    }

    private HttpURLConnection open(Request<?> request, String url, String method, int timeout) throws IOException {
        String key = null;
        if (request.useFrameworkEncryption()) {
            key = EncryptTool.getRandomKey();
            url = EncryptTool.getEncryptUrlPathFromOrigin(url, key);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(rewriteHost(url)).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        if (key != null) {
            connection.setRequestProperty(HEADER_KEY, key);
            connection.setRequestProperty(HEADER_APP_ID, VolleySingleton.appId);
        }
        // A POST always sends an empty body here; Volley writes the request's getBody().
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
            connection.getOutputStream().close();
        }
        return connection;
    }

    static String rewriteHost(String url) {
        String hosts = System.getProperty("stubs.hosts", "");
        for (String entry : hosts.split(",")) {
            int eq = entry.indexOf('=');
            if (eq > 0 && url.startsWith(entry.substring(0, eq).trim())) {
                return entry.substring(eq + 1).trim() + url.substring(entry.substring(0, eq).trim().length());
            }
        }
        return url;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }

    private void fail(Request<?> request, VolleyError error) {
        RequestStatusRecord.record(false, request.getBizName());
        mainHandler.post(() -> request.deliverError(error));
    }
}
