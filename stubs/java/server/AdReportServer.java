// Stands in for the ad report and bid service that com.jh.utils.ReportManager talks to (its address is the setting
// "ads.server.url"): a small HTTP server on 127.0.0.1 that keeps every report it is sent (/report, /revenue), answers
// each bid request (/bid) with the price it was started with for that bidder when it meets the floor (no bid
// otherwise), and records win/loss notices.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdReportServer {
    private final HttpServer server;
    private final Map<String, Double> bids;
    private final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private final List<String> notices = new CopyOnWriteArrayList<>();
    private final Map<String, String> openBids = new ConcurrentHashMap<>();
    private final List<JSONObject> bidRequests = new CopyOnWriteArrayList<>();
    private final Map<String, String> adms = new ConcurrentHashMap<>();

    /**
     * bids: the price each bidder (by the bid request's "platId") offers.
     */
    private AdReportServer(Map<String, Double> bids) throws IOException {
        this.bids = bids;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AdReportServer start(Map<String, Double> bids) throws IOException {
        return new AdReportServer(bids);
    }

    public String getOrigin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<JSONObject> getReports() {
        return reports;
    }

    public List<JSONObject> getBidRequests() {
        return bidRequests;
    }

    /**
     * The markup (adm) the bidder of platId answers with, e.g. OpenRTB native markup.
     */
    public void setAdm(String platId, String adm) {
        adms.put(platId, adm);
    }

    public List<String> getNotices() {
        return notices;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer = "{}";
        int code = 200;
        try {
            if (path.equals("/report") || path.equals("/revenue")) {
                JSONObject report = new JSONObject(read(exchange.getRequestBody()));
                report.put("path", path);
                reports.add(report);
            } else if (path.equals("/bid")) {
                answer = auction(new JSONObject(read(exchange.getRequestBody())));
            } else if (path.equals("/win") || path.equals("/loss")) {
                String query = exchange.getRequestURI().getQuery();
                notices.add(path.substring(1) + " " + openBids.remove(query.replaceAll(".*token=([^&]*).*", "$1")) + " " + query);
            } else {
                code = 404;
            }
        } catch (Exception e) {
            code = 400;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The bidder of the request's platform bids its price if that reaches the request's floor.
     */
    private String auction(JSONObject request) throws JSONException {
        bidRequests.add(request);
        Double price = bids.get(request.optString("platId"));
        if (price == null || price < request.optDouble("bidFloor", 0)) {
            return "{\"price\":0}";
        }
        String token = UUID.randomUUID().toString();
        openBids.put(token, request.optString("platId"));
        JSONObject answer = new JSONObject();
        answer.put("price", price);
        answer.put("payLoad", token);
        answer.put("adm", adms.containsKey(request.optString("platId")) ? adms.get(request.optString("platId")) : "{\"token\":\"" + token + "\"}");
        answer.put("nurl", getOrigin() + "/win?token=" + token + "&price=${AUCTION_PRICE}");
        answer.put("lurl", getOrigin() + "/loss?token=" + token + "&price=${AUCTION_PRICE}");
        answer.put("burl", getOrigin() + "/win?token=" + token + "&billing=1&price=${AUCTION_PRICE}");
        return answer.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
