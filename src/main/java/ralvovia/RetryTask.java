/*
 * Runs a sync Callable for up to three attempts per start and reports start, each retry and the
 * final outcome through a Callback. A generation counter ties each worker thread and each posted
 * callback to one start. reset bumps that counter, which ends the older thread's loop and makes
 * its queued callbacks be dropped.
 */
package ralvovia;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

// Runs the task off the main thread, retrying after each interval; callbacks arrive on the main thread
class RetryTask {
    /**
     * A failed attempt n waits RETRY_INTERVALS[n-1] before the next one; once runCount exceeds the
     * array length the task gives up, so there are length + 1 attempts.
     */
    private static final long[] RETRY_INTERVALS = {1000L, 3000L};
    private final Callable<SyncResult> task;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private volatile boolean running;
    private volatile int runCount;
    private volatile int generation;

    RetryTask(Callable<SyncResult> task) {
        this.task = task;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    boolean isRunning() {
        return running;
    }

    int getRunCount() {
        return runCount;
    }

    void reset() {
        generation++;
        running = false;
        runCount = 0;
    }

    synchronized void start() {
        // A start during an active run is ignored; running is cleared only on the main thread when
        // a run finishes, or by reset.
        if (running) {
            return;
        }
        running = true;
        final int myGeneration = generation;
        if (callback != null) {
            // onStart runs on the caller's thread, unlike the other callbacks.
            callback.onStart();
        }
        new Thread(() -> run(myGeneration), "RetryTask").start();
    }

    private void run(int myGeneration) {
        while (myGeneration == generation) {
            runCount++;
            SyncResult result = null;
            try {
                result = task.call();
            } catch (Exception e) {
                RalvoviaLog.debug("task failed: " + e);
            }
            // An exception, a null result or a result whose success flag is false all count as a
            // failed attempt.
            if (result != null && result.success) {
                SyncResult done = result;
                finish(myGeneration, () -> callback.onSuccess(done));
                return;
            }
            // Trace: attempt 1 fails, onRetry(1), sleep 1000; attempt 2 fails, onRetry(2), sleep
            // 3000; attempt 3 fails, 3 > 2, onFailure.
            if (runCount > RETRY_INTERVALS.length) {
                finish(myGeneration, () -> callback.onFailure());
                return;
            }
            int count = runCount;
            post(myGeneration, () -> callback.onRetry(count));
            try {
                Thread.sleep(RETRY_INTERVALS[count - 1]);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void finish(int myGeneration, Runnable action) {
        post(myGeneration, () -> {
            // running is cleared before the callback runs, so the callback may call start again.
            running = false;
            action.run();
        });
    }

    private void post(int myGeneration, Runnable action) {
        mainHandler.post(() -> {
            // Drops callbacks from a superseded generation, and any posted while no callback is
            // set.
            if (myGeneration == generation && callback != null) {
                action.run();
            }
        });
    }

    interface Callback {
        void onSuccess(SyncResult result);

        void onStart();

        void onFailure();

        void onRetry(int runCount);
    }
}
