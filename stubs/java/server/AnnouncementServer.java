// Stands in for the announcement server that network.AnnouncementApi asks (manifest meta-data ANNOUNCEMENT_URL): a small
// HTTP server on 127.0.0.1. GET <path>?pkg=<package> answers, of the data file's announcements (one JSON object a line:
// pkg, id, type, frequency, title, content, vertical, horizontal, start, end as yyyy-MM-dd) running today for that
// package, the one started last, with image URLs on this server; GET /img/<name> serves the image files next to the data file.
package server;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnnouncementServer {

    private final HttpServer server;
    private final File dataFile;

    private AnnouncementServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AnnouncementServer start(File dataFile) throws IOException {
        return new AnnouncementServer(dataFile);
    }

    public String getOrigin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        String type = "application/json; charset=utf-8";
        int code = 404;
        if (path.startsWith("/img/")) {
            File image = new File(dataFile.getParentFile(), new File(path.substring(5)).getName());
            if (image.isFile()) {
                body = Files.readAllBytes(image.toPath());
                type = "image/png";
                code = 200;
            }
        } else {
            JsonObject info = find(query(exchange.getRequestURI().getRawQuery(), "pkg"), "http://" + exchange.getRequestHeaders().getFirst("Host"));
            if (info != null) {
                JsonObject data = new JsonObject();
                data.add("announcementInfoDTO", info);
                JsonObject reply = new JsonObject();
                reply.add("data", data);
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
                code = 200;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject find(String pkg, String origin) throws IOException {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        JsonObject found = null;
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().startsWith("{")) {
                continue;
            }
            JsonObject entry = JsonParser.parseString(line).getAsJsonObject();
            if (!entry.get("pkg").getAsString().equals(pkg) || today.compareTo(entry.get("start").getAsString()) < 0
                    || today.compareTo(entry.get("end").getAsString()) > 0
                    || found != null && found.get("start").getAsString().compareTo(entry.get("start").getAsString()) >= 0) {
                continue;
            }
            found = entry;
        }
        if (found == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", found.get("id").getAsInt());
        info.addProperty("announcementType", found.get("type").getAsInt());
        info.addProperty("announcementFrequencyType", found.get("frequency").getAsInt());
        info.addProperty("title", found.get("title").getAsString());
        info.addProperty("content", found.get("content").getAsString());
        if (found.has("vertical")) {
            JsonObject img = new JsonObject();
            img.addProperty("verticalScreenPicture", origin + "/img/" + found.get("vertical").getAsString());
            img.addProperty("horizontalScreenPicture", origin + "/img/" + found.get("horizontal").getAsString());
            info.add("announcementImgDTO", img);
        }
        return info;
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}
