/*
 * Keeps one process-wide cached thread pool, created under the class lock by whichever of init or
 * getExecutor runs first, and runs WorkTask jobs on it. enqueue wraps each task so it is timed and
 * the number of running tasks is counted. When the task ends, even by exception, its name, cost in
 * milliseconds and running count go to the monitor that init stored. Tasks enqueued before init
 * still run, but they are not reported.
 */
package com.common.common.workmanager;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import monitor.ThreadMonitorCallback;

public class WorkManagerHelper {
    private static ExecutorService executor;
    private static ThreadMonitorCallback monitor;
    private static boolean debug;
    private static final AtomicInteger running = new AtomicInteger();

    public static synchronized void init(boolean isDebug, String mode, ThreadMonitorCallback callback) {
        debug = isDebug;
        monitor = callback;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        // callback is used straight away, so init needs a non-null one.
        monitor.log("COM-WorkManagerHelper", "init, mode:" + mode);
    }

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public static void enqueue(WorkTask task) {
        getExecutor().execute(() -> {
            long start = System.currentTimeMillis();
            // The count is read when the task starts and includes it: two busy tasks make it 3.
            int count = running.incrementAndGet();
            try {
                task.run();
            } finally {
                running.decrementAndGet();
                if (monitor != null) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("name", task.getName());
                    data.put("cost", System.currentTimeMillis() - start);
                    data.put("running", count);
                    if (debug) {
                        monitor.log("COM-WorkManagerHelper", "task done " + data);
                    }
                    monitor.onThreadInfo(data);
                }
            }
        });
    }
}
