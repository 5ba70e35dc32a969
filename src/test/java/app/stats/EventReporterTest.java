/*
 * Robolectric tests for the paths into the analytics sink log. The first sends events through
 * EventReporter and checks which reach the sink, how repeats are counted and what StatisticFilter
 * remembers. The second sends a Volley request through the shared queue to a local config server
 * and checks that the sink logs both its start and its success.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServers.count;
import static testsupport.TestServers.idleUntil;
import static testsupport.TestServers.logs;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserAppHelper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.OnlineConfigServer;
import testsupport.TestServers;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    /**
     * Builds the parameter map whose game name StatisticFilter later returns.
     */
    private static HashMap<String, Object> game(String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("game_name", name);
        return map;
    }

    @Test
    public void eventsAreSampledCountedAndReachTheSink() {
        EventReporter.onEvent("start", game("animals"));
        EventReporter.onEvent("start", game("animals"));
        // ui_open is expected to be filtered out entirely, while rotate_piece passes.
        EventReporter.onEvent("ui_open", new HashMap<>());
        EventReporter.onEvent("rotate_piece", new HashMap<>());

        List<String> sink = logs("COM-AnalyticsManager");
        assertEquals(2, count(sink, "\"event\":\"start\""));
        // The second start carries a running total of 2, so exactly one logged event holds
        // total_count 2.
        assertEquals(1, count(sink, "\"total_count\":2"));
        assertEquals(0, count(sink, "ui_open"));
        assertEquals(1, count(sink, "rotate_piece"));
        assertEquals("rotate_piece", StatisticFilter.getInstance().getLastEvent());
        assertEquals("animals", StatisticFilter.getInstance().getGameName());
    }

    @Test
    public void interceptedRequestsReachTheSink() throws Exception {
        OnlineConfigServer server = TestServers.startConfigServer();
        try {
            AtomicReference<String> answer = new AtomicReference<>();
            // Success and error both write to answer, so the wait below ends either way; the body
            // check then tells them apart.
            StringRequest request = new StringRequest(Request.Method.GET, OnlineConfigServer.ORIGIN + "/oss/level_pack_config?probe=1", answer::set, error -> answer.set(error.toString())) {
                @Override
                public String getBizName() {
                    return "ralvovia";
                }
            };
            VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(request);
            idleUntil(() -> answer.get() != null);

            List<String> sink = logs("COM-AnalyticsManager");
            assertTrue(answer.get().contains("animals"));
            // Sink lines for this request are told apart from others by the probe=1 query
            // parameter.
            assertEquals(1, count(sink, "probe=1", "\"request_status\":\"start\""));
            assertEquals(1, count(sink, "probe=1", "\"request_status\":\"success\""));
        } finally {
            server.stop();
        }
    }
}
