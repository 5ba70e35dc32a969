/*
 * Shared helpers for the Robolectric tests that talk to a local config server. startConfigServer
 * serves a JSON file and routes the config origin to it through the stubs.hosts system property,
 * which individual tests overwrite and restore. idleUntil is the wait loop every test uses. logs
 * and bridge turn Robolectric's captured log into plain strings that tests search with contains or
 * count.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowLog;

import server.OnlineConfigServer;

public final class TestServers {

    private TestServers() {
    }

    // Started before the Application is created, so that the launch-time sync reaches it
    public static OnlineConfigServer startConfigServer() throws IOException {
        // The path is relative to the directory the tests run from.
        OnlineConfigServer server = OnlineConfigServer.start(new File("stubs/data/online-config.json"));
        // The value has the form origin=URL, and tests that redirect requests rewrite this same
        // property.
        System.setProperty("stubs.hosts", OnlineConfigServer.ORIGIN + "=" + server.getOrigin());
        return server;
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The 20 s deadline is wall-clock time, separate from the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked first, so one that already holds returns without any idling.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the main-looper tasks that are due, then sleeps 20 ms so that background
            // threads such as the servers can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    // What the engine's script bridge was handed by GameCallbackImpl, as "id json"
    public static List<String> bridge() {
        List<String> calls = new ArrayList<>();
        for (String line : logs("Cocos2dxJavascriptJavaBridge")) {
            // matches needs the whole line to fit. For example, evalString:
            // onGameCallback("83",{"code":2}) gives 83 {"code":2}.
            Matcher m = Pattern.compile("evalString: onGameCallback\\(\"(\\d+)\",(.*)\\)").matcher(line);
            if (m.matches()) {
                calls.add(m.group(1) + " " + m.group(2));
            }
        }
        return calls;
    }

    public static long count(List<String> lines, String... parts) {
        // Counts the lines that contain every given part. With no parts, allMatch is vacuously
        // true, so every line counts.
        return lines.stream().filter(line -> Arrays.stream(parts).allMatch(line::contains)).count();
    }
}
