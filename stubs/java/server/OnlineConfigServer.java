// Stands in for the online-config server (https://config.example:8608) that ralvovia.RemoteConfigSync asks: a small HTTP
// server on 127.0.0.1 keeping parameters, A/B values, parameter files and events to report back from a JSON data file
// ({"params":{}, "ab":{}, "ossFiles":{param: content}, "events":{name: data}}). A sync request (ENCODE_DATA, sign, scVer)
// gets code, paramValueMap, abValueMap, resultHashCode, unixTimeStamp, zoneTime ("resultCache":"same" when the client's
// hash is current) and the URLs of the files, which it serves; a request without scVer is a pending-event report.
package server;

import com.android.volley.EncryptTool;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class OnlineConfigServer {

    public static final String ORIGIN = "https://config.example:8608";

    private final HttpServer server;
    private final JsonObject data;
    private final String hashCode;
    private final List<String> reports = new CopyOnWriteArrayList<>();

    private OnlineConfigServer(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text).getAsJsonObject();
        hashCode = sha256(data.toString());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static OnlineConfigServer start(File dataFile) throws IOException {
        return new OnlineConfigServer(dataFile);
    }

    public String getOrigin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> getReports() {
        return reports;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        String pathAndQuery = exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery();
        String key = exchange.getRequestHeaders().getFirst(RequestQueue.HEADER_KEY);
        if (key != null && exchange.getRequestURI().getRawPath().length() > 1) {
            pathAndQuery = EncryptTool.decryptDataWithAES_ECB_PKCS7Padding(exchange.getRequestURI().getRawPath().substring(1), key);
        }
        Map<String, String> query = parseQuery(pathAndQuery.contains("?") ? pathAndQuery.substring(pathAndQuery.indexOf('?') + 1) : "");
        String path = pathAndQuery.split("\\?")[0];
        if (path.startsWith("/oss/") && data.has("ossFiles") && data.getAsJsonObject("ossFiles").has(path.substring(5))) {
            body = data.getAsJsonObject("ossFiles").get(path.substring(5)).getAsString();
        } else if (query.containsKey("ENCODE_DATA")) {
            String request = new String(Base64.getUrlDecoder().decode(query.get("ENCODE_DATA")), StandardCharsets.UTF_8);
            JsonObject reply;
            if (!sha256(request).equals(query.get("sign"))) {
                reply = new JsonObject();
                reply.addProperty("code", "1002");
            } else if (query.containsKey("scVer")) {
                reply = syncReply(JsonParser.parseString(request).getAsJsonObject());
            } else {
                reply = reportReply(request);
            }
            body = Base64.getUrlEncoder().encodeToString(reply.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            status = 404;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject syncReply(JsonObject request) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0000");
        reply.addProperty("unixTimeStamp", System.currentTimeMillis() / 1000);
        reply.addProperty("zoneTime", TimeZone.getDefault().getID());
        reply.add("abValueMap", data.has("ab") ? data.get("ab") : new JsonObject());
        JsonObject paramValueMap = new JsonObject();
        if (request.has("resultHashCode") && hashCode.equals(request.get("resultHashCode").getAsString())) {
            paramValueMap.addProperty("resultCache", "same");
        } else {
            paramValueMap.add("params", data.has("params") ? data.get("params") : new JsonObject());
            paramValueMap.add("events", data.has("events") ? data.get("events") : new JsonObject());
            if (data.has("ossFiles")) {
                JsonObject files = new JsonObject();
                for (String name : data.getAsJsonObject("ossFiles").keySet()) {
                    files.addProperty(name, ORIGIN + "/oss/" + name);
                }
                reply.add("ossValueMap", files);
            }
            reply.addProperty("resultHashCode", hashCode);
        }
        reply.add("paramValueMap", paramValueMap);
        return reply;
    }

    // A report is accepted when it carries the data of an event this server named
    private JsonObject reportReply(String eventData) {
        JsonObject reply = new JsonObject();
        boolean known = data.has("events") && data.getAsJsonObject("events").entrySet().stream()
                .anyMatch(entry -> entry.getValue().getAsString().equals(eventData));
        if (known) {
            reports.add(eventData);
        }
        reply.addProperty("code", known ? "0000" : "1001");
        return reply;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
