/*
 * Receives log lines and a map of thread data from a monitor.
 */
package monitor;

import java.util.HashMap;

public interface ThreadMonitorCallback {
    void log(String tag, String msg);

    void onThreadInfo(HashMap<String, Object> data);
}
