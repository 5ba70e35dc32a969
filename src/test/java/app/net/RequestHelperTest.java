/*
 * Runs RequestHelper against a local HTTP server that records each request and answers with text
 * naming the path. The encrypted POST must hide both its path and its body, sending a form content
 * type and a body made only of URL-safe Base64 characters. The plain GET must arrive unchanged,
 * with its reply body read back.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.http.HttpResponse;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {
    /**
     * Filled on the server's handler thread and read on the test thread, hence the
     * CopyOnWriteArrayList.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String origin;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the origin.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                // Reads until end of stream, and a zero-length read also ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // Each entry joins method, URI, Content-Type and body with spaces, which the test
            // splits apart again.
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8"));
            byte[] reply = ("answer to " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        origin = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void encryptedPostAndPlainGetReachTheServer() {
        HttpResponse post = RequestHelper.postEncryptedRequest(origin + "/puzzle/upload?id=3", 5000, "score=120");
        HttpResponse get = RequestHelper.getRequest(origin + "/puzzle/list", 5000);

        assertEquals(200, post.getCode());
        assertEquals(200, get.getCode());
        assertEquals("answer to /puzzle/list", get.getBody());
        // The POST is sent first, so it is the first entry; its content type and body contain no
        // spaces, so splitting yields exactly four fields.
        String[] postSeen = received.get(0).split(" ");
        assertEquals("POST", postSeen[0]);
        assertFalse(postSeen[1].contains("puzzle"));
        assertEquals("application/x-www-form-urlencoded;charset=UTF-8", postSeen[2]);
        assertFalse(postSeen[3].contains("score"));
        assertTrue(postSeen[3].matches("[A-Za-z0-9_-]+"));
        // A GET carries no Content-Type header, so it prints as null, and its empty body leaves a
        // trailing space.
        assertEquals("GET /puzzle/list null ", received.get(1));
    }
}
