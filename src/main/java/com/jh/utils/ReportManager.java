/*
 * Every request runs on one single-thread executor, so reports, bids and notices go out in call
 * order and never on the caller's thread. post reads the server address at call time and adds the
 * path to it. exchange makes the HTTP call and returns the body only for status 200. A bid answer
 * becomes a BidResult only when it carries a positive price.
 */
package com.jh.utils;

import android.text.TextUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.http.HttpClient;
import app.http.HttpResponse;
import bid.BidRequest;
import app.stats.StatisticFilter;
import bid.BidResult;

/**
 * Client of the ad report and bid service: slot and adapter reports, revenue reports, bid
 * requests and win/loss notices. The service's address is the setting "ads.server.url"; without
 * it reports are only logged and bids get no answer.
 */
public class ReportManager {
    private static final String TAG = "COM-ReportManager";
    public static final String SERVER_URL_KEY = "ads.server.url";
    private static ReportManager instance;
    /**
     * One worker serves all traffic, so a slow request delays everything queued behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface BidCallback {
        void onBidResult(BidResult result);
    }

    public static class AdRevenueReport {
        /**
         * Filled by the constructor and setters and sent as JSON by reportPangleAppPurchase. A
         * setter called twice keeps the last value.
         */
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public AdRevenueReport(double revenue, String platId, String adzCode, String adSourceName) {
            params.put("revenue", revenue);
            params.put("platId", platId);
            params.put("adzCode", adzCode);
            params.put("adSourceName", adSourceName);
        }

        public void setPrecisionTypeStr(String precisionType) {
            params.put("precisionType", precisionType);
        }

        public void setRotaMessage(String setId, String flowGroupId, String rotaId) {
            params.put("setId", setId);
            params.put("flowGroupId", flowGroupId);
            params.put("rotaId", rotaId);
        }

        public void setSecond_price_max(double price) {
            params.put("second_price_max", price);
        }

        public void setSecond_price_backup(double price) {
            params.put("second_price_backup", price);
        }

        public void setCreativeId(String creativeId) {
            params.put("creativeId", creativeId);
        }
    }

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public void reportEventSever(HashMap<String, Object> param) {
        post("/report", new JSONObject(param).toString(), null);
    }

    public void reportPangleAppPurchase(AdRevenueReport report) {
        // Takes the same route as reportEventSever, but to the /revenue path with the report's own
        // map.
        post("/revenue", new JSONObject(report.params).toString(), null);
    }

    /**
     * The game and mode being played, added to the reports of slots of type 1.
     */
    public Map<String, Object> getGameParam() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("gameName", StatisticFilter.getInstance().getGameName());
        params.put("modeName", StatisticFilter.getInstance().getModeName());
        return params;
    }

    /**
     * Sends a bid request; the callback gets the answer on a worker thread, or null when there is
     * no bid.
     */
    public void requestBid(BidRequest request, final BidCallback callback) {
        post("/bid", request.toJson(), callback);
    }

    /**
     * The notice URL is used as given, without the server address, and its answer is discarded.
     */
    public void sendNotice(final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                exchange(url, null);
            }
        });
    }

    private void post(final String path, final String body, final BidCallback callback) {
        // Read on the caller's thread, so a change to the property affects only requests posted
        // after it.
        final String server = System.getProperty(SERVER_URL_KEY);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Without a server address no request is made and answer is null; the path and
                // body are still logged.
                String answer = TextUtils.isEmpty(server) ? null : exchange(server + path, body);
                LogUtils.LogDByDebug(TAG + " " + path + " " + body + " -> " + answer);
                // Reports pass no callback and stop here; only requestBid goes on to parse the
                // answer.
                if (callback == null) {
                    return;
                }
                BidResult result = null;
                try {
                    if (!TextUtils.isEmpty(answer)) {
                        JSONObject json = new JSONObject(answer);
                        // A missing or zero price counts as no bid. {"price":0} gives null, while
                        // {"price":1.5} gives a BidResult.
                        if (json.optDouble("price", 0) > 0) {
                            result = new BidResult(json);
                        }
                    }
                } catch (Exception e) {
                }
                // The callback is always called, with null when the answer is missing, cannot be
                // parsed, or has no positive price.
                callback.onBidResult(result);
            }
        });
    }

    private String exchange(String url, String body) {
        // A null body means a GET, which sendNotice uses; any other body is POSTed as UTF-8 JSON.
        HttpResponse response = body == null ? new HttpClient().get(url, null)
                : new HttpClient().post(url, "application/json", body.getBytes(StandardCharsets.UTF_8));
        // Any status other than 200 counts as no answer.
        return response.getCode() == 200 ? response.getBody() : null;
    }
}
