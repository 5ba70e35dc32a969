/*
 * Tests that an event name held in the PendingEventStore is reported to the config server when it
 * is fired, and then removed from the store. The class server starts before the Application, so
 * the launch sync reaches it. Each test first waits for the config to be ready, at which point the
 * name is expected to be pending. The first test checks that exactly one report arrives; the
 * second routes reports to a server that always answers 500 and counts the attempts.
 */
package ralvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServers.idleUntil;

import android.os.Looper;

import app.stats.EventReporter;

import com.common.common.UserAppHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import config.OnlineConfigManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.OnlineConfigServer;
import testsupport.TestServers;

@RunWith(RobolectricTestRunner.class)
public class PendingEventReportTest {
    private static final String EVENT = "level_10_complete";
    private static OnlineConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServers.startConfigServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static boolean pending() {
        // A new store is built on each call and asked whether the event name is still listed.
        return new PendingEventStore(UserAppHelper.getApplication()).getEventNames().contains(EVENT);
    }

    @Test
    public void namedEventIsReportedWhenItHappensAndRemoved() throws Exception {
        idleUntil(OnlineConfigManager::isConfigReady);
        assertTrue(pending());

        EventReporter.onEvent(EVENT, new HashMap<>());
        idleUntil(() -> !pending());
        assertEquals(1, server.getReports().size());
        // The report body is expected to carry lv10 for this event.
        assertTrue(server.getReports().get(0).contains("lv10"));
    }

    @Test
    public void failedReportIsRetriedThreeTimesThenDropped() throws Exception {
        idleUntil(OnlineConfigManager::isConfigReady);
        assertTrue(pending());
        AtomicInteger attempts = new AtomicInteger();
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            attempts.incrementAndGet();
            // Status 500 with a length of -1 sends no body, so every report attempt fails.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        refusing.start();
        System.setProperty("stubs.hosts", OnlineConfigServer.ORIGIN + "=http://127.0.0.1:" + refusing.getAddress().getPort());
        try {
            EventReporter.onEvent(EVENT, new HashMap<>());
            // Each pass moves the main looper's clock ahead one second, so delayed retries come
            // due while the wall-clock loop waits.
            idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return !pending();
            });
            // Four requests are the first try plus three retries, after which the name is dropped.
            assertEquals(4, attempts.get());
            // Once the name is dropped, firing the same event again sends nothing, even after ten
            // more seconds of looper time.
            EventReporter.onEvent(EVENT, new HashMap<>());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(4, attempts.get());
        } finally {
            refusing.stop(0);
        }
    }
}
