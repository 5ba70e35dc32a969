// Stands in for the location server (https://location.example:8612/LocationServ/getLocation) that LocationUtils.requestLocation asks:
// a small HTTP server on 127.0.0.1 that decodes the framework-encrypted request path, looks the caller's IPv4 address up in a
// data file (lines "a.b.c.d/bits <location json>") and answers the matching location encrypted with the key it is given.
package server;

import com.android.volley.EncryptTool;
import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class LocationServer {

    private static final String PATH = "/LocationServ/getLocation";

    private final HttpServer server;
    private final List<String> ranges;
    private final String key;

    private LocationServer(File dataFile, String key) throws IOException {
        this.ranges = Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8);
        this.key = key;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static LocationServer start(File dataFile, String key) throws IOException {
        return new LocationServer(dataFile, key);
    }

    public String getOrigin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 404;
        String body = "";
        try {
            String requestKey = exchange.getRequestHeaders().getFirst(RequestQueue.HEADER_KEY);
            String path = EncryptTool.decryptDataWithAES_ECB_PKCS7Padding(exchange.getRequestURI().getRawPath().substring(1), requestKey);
            String location = PATH.equals(path.split("\\?")[0]) ? lookup(exchange.getRemoteAddress().getAddress()) : null;
            if (location != null) {
                body = EncryptTool.encryptDataWithAES_ECB_PKCS7Padding(location, key);
                code = 200;
            }
        } catch (RuntimeException e) {
            code = 400;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String lookup(InetAddress address) {
        int ip = ByteBuffer.wrap(address.getAddress()).getInt();
        for (String line : ranges) {
            String[] parts = line.trim().split("\\s+", 2);
            if (parts.length < 2 || parts[0].startsWith("#")) {
                continue;
            }
            String[] cidr = parts[0].split("/");
            int bits = Integer.parseInt(cidr[1]);
            int mask = bits == 0 ? 0 : -1 << (32 - bits);
            try {
                int network = ByteBuffer.wrap(InetAddress.getByName(cidr[0]).getAddress()).getInt();
                if ((ip & mask) == (network & mask)) {
                    return parts[1];
                }
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }
}
