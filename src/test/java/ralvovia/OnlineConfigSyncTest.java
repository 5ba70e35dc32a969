/*
 * Runs the online-config sync end to end against a local HTTP server, whose address is routed in
 * through the stubs.hosts system property. The server starts once per class, before Robolectric
 * creates the Application, so the launch-time sync already reaches it. Results are read three
 * ways: the params stored in AppUtils, the success listeners on OnlineConfigManager, and the codes
 * sent to the script bridge under callback id 83, which TestServers.bridge collects from the log.
 * Between steps, idleUntil pumps the main looper until the awaited state appears.
 */
package ralvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServers.idleUntil;

import com.common.common.AppUtils;
import com.zaldetec.game.jigsaw.puzzles.GameAct;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import config.OnlineConfigManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.OnlineConfigServer;
import testsupport.TestServers;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigSyncTest {
    private static OnlineConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServers.startConfigServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launchSyncSavesParamsThenSameThenUnreachable() throws Exception {
        // The listener is added before the launch sync finishes, so that sync counts as its first
        // notice.
        List<String> told = new ArrayList<>();
        OnlineConfigManager.addConfigSuccessListener(() -> told.add("ok"));
        idleUntil(OnlineConfigManager::isConfigReady);
        assertEquals("100", AppUtils.getOnlineConfigParams("UIAndElementRatio"));
        assertEquals("B", AppUtils.getOnlineConfigParams("ad_layout_test"));
        assertTrue(AppUtils.getOnlineConfigParams("level_pack_config").contains("animals"));
        assertEquals(1, told.size());

        Robolectric.buildActivity(GameAct.class).setup();
        // Codes are awaited in the order 2, 1, 0: first after the activity is set up, then after a
        // forced re-fetch from the same server, then after a re-fetch from a closed port.
        idleUntil(() -> TestServers.bridge().contains("83 {\"code\":2}"));

        OnlineConfigManager.resetOnlineParams(true);
        idleUntil(() -> TestServers.bridge().contains("83 {\"code\":1}"));
        // The forced re-fetch from the same server notifies the listener a second time.
        assertEquals(2, told.size());

        int closedPort;
        // Binding port 0 picks a free port. Closing the socket leaves no listener there, so
        // requests to it cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("stubs.hosts", OnlineConfigServer.ORIGIN + "=http://127.0.0.1:" + closedPort);
        OnlineConfigManager.resetOnlineParams(true);
        idleUntil(() -> TestServers.bridge().contains("83 {\"code\":0}"));
        // The property is pointed back at the class server once the wait is over. The unchanged
        // count of 2 and the kept value show that a failed fetch neither notifies listeners nor
        // clears stored params.
        System.setProperty("stubs.hosts", OnlineConfigServer.ORIGIN + "=" + server.getOrigin());
        assertEquals(2, told.size());
        assertEquals("100", AppUtils.getOnlineConfigParams("UIAndElementRatio"));
    }

    // a reply whose code is not "0000" parses as unsuccessful: retried, then code 0, listeners not told
    @Test
    public void rejectedReplyIsNotTakenAsSuccess() throws Exception {
        List<String> told = new ArrayList<>();
        idleUntil(OnlineConfigManager::isConfigReady);
        Robolectric.buildActivity(GameAct.class).setup();
        // The listener is registered only after the launch sync is ready and the activity is up,
        // so any notice it got could only come from the rejected fetch.
        OnlineConfigManager.addConfigSuccessListener(() -> told.add("ok"));
        AtomicInteger attempts = new AtomicInteger();
        HttpServer rejecting = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        rejecting.createContext("/", exchange -> {
            attempts.incrementAndGet();
            // The body is the URL-safe Base64 of a JSON reply with code 1002, sent with HTTP 200,
            // so only the reply's code marks it as rejected.
            byte[] reply = Base64.getUrlEncoder().encode("{\"code\":\"1002\"}".getBytes(StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        rejecting.start();
        System.setProperty("stubs.hosts", OnlineConfigServer.ORIGIN + "=http://127.0.0.1:" + rejecting.getAddress().getPort());
        try {
            OnlineConfigManager.resetOnlineParams(true);
            idleUntil(() -> TestServers.bridge().contains("83 {\"code\":0}"));
            // At least three requests show that the rejected reply was retried before code 0 was
            // reported.
            assertTrue(attempts.get() >= 3);
            assertTrue(told.isEmpty());
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            rejecting.stop(0);
        }
    }
}
