/*
 * A small blocking HTTP client over HttpURLConnection. Callers set timeouts, default headers and
 * the names of headers to mask, then call post or get, and both go through execute. Each request
 * merges the default headers with the per-call ones, writes an optional body, and reads the whole
 * response as UTF-8 text. Failures never throw; they come back as an HttpResponse with code -1 and
 * the exception's text, so callers must check the code.
 */
package app.http;

import android.text.TextUtils;

import com.common.common.utils.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HttpClient {
    private static final String TAG = "COM-HttpClient";
    /**
     * The connect timeout is in milliseconds, 30 s by default, and goes straight to
     * setConnectTimeout; readTimeout works the same way for reads.
     */
    private int timeout = 30000;
    private int readTimeout = 30000;
    private final Map<String, String> headers = new LinkedHashMap<>();
    // Names of headers whose values are kept out of the log
    private final Set<String> hiddenKeys = new HashSet<>();

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Both key setters add to the same set, so calls add up and nothing is ever removed.
     */
    public void setFirstKeySet(Set<String> keys) {
        hiddenKeys.addAll(keys);
    }

    public void setSecondKeySet(Set<String> keys) {
        hiddenKeys.addAll(keys);
    }

    /**
     * A second call with the same name replaces the earlier value.
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public HttpResponse post(String url, String contentType, byte[] body) {
        return execute("POST", url, contentType, body, null);
    }

    public HttpResponse get(String url, Map<String, String> extraHeaders) {
        return execute("GET", url, null, null, extraHeaders);
    }

    private HttpResponse execute(String method, String url, String contentType, byte[] body, Map<String, String> extraHeaders) {
        // Copying keeps per-call headers out of later requests, and on a name clash the per-call
        // value wins.
        Map<String, String> all = new LinkedHashMap<>(headers);
        if (extraHeaders != null) {
            all.putAll(extraHeaders);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(readTimeout);
            for (Map.Entry<String, String> header : all.entrySet()) {
                // a header without a name cannot be sent
                if (!TextUtils.isEmpty(header.getKey())) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
                // Every header is logged, including one with an empty name, and masking uses an
                // exact, case-sensitive name match.
                AppLog.logDebug(TAG, "header " + header.getKey() + ": " + (hiddenKeys.contains(header.getKey()) ? "***" : header.getValue()));
            }
            if (body != null) {
                conn.setDoOutput(true);
                // Content-Type is set after the general headers, so it replaces any Content-Type
                // given there.
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            // Codes of 400 and above are read from the error stream, which can be null and then
            // gives an empty body.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : readAll(in);
            AppLog.logDebug(TAG, method + " " + url + " -> " + code);
            return new HttpResponse(code, text);
        } catch (Exception e) {
            AppLog.logError(TAG, method + " " + url + " failed: " + e);
            return new HttpResponse(-1, e.toString());
        } finally {
            if (conn != null) {
                // disconnect runs after success and failure alike.
                conn.disconnect();
            }
        }
    }

    /**
     * The stream it is given is closed on return or on an error.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
