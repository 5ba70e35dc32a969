/*
 * Tracks foreground sessions. Each foreground creates a new random session id and starts the
 * shared Timer, and each background stops it and logs the session length. The Timer runs on the
 * main looper, adds whole elapsed seconds to a persisted total, and passes that total and the
 * increment to registered listeners.
 */
package session;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.common.common.UserAppHelper;
import com.common.common.utils.AppLog;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

// One session per Application; its timer counts foreground seconds (kept across launches) and ticks every minute
public class SessionHelper {
    private static volatile SessionHelper instance;
    private final Application app;
    private final Timer timer = new Timer();
    /**
     * Empty until the first foreground.
     */
    private String sessionId = "";
    private long foregroundStart;

    private SessionHelper(Application app) {
        this.app = app;
    }

    public static SessionHelper getInstance() {
        Application app = UserAppHelper.getApplication();
        // A different Application from UserAppHelper replaces the instance, and with it the timer
        // and its listeners.
        if (instance == null || instance.app != app) {
            synchronized (SessionHelper.class) {
                if (instance == null || instance.app != app) {
                    instance = new SessionHelper(app);
                }
            }
        }
        return instance;
    }

    /**
     * Listeners added to this timer are lost if a new Application replaces the instance.
     */
    public static Timer getTimer() {
        return getInstance().timer;
    }

    public void onAppForeground() {
        sessionId = UUID.randomUUID().toString();
        // Wall-clock start, used only for the duration logged on background.
        foregroundStart = System.currentTimeMillis();
        AppLog.log("COM-SessionHelper", "session start " + sessionId);
        timer.start();
    }

    public void onAppBackground() {
        timer.stop();
        AppLog.log("COM-SessionHelper", "session end " + sessionId + ", " + (System.currentTimeMillis() - foregroundStart) + "ms");
    }

    public String getSessionId() {
        return sessionId;
    }

    public interface TickListener {
        void onTick(long elapsedSeconds, int deltaSeconds);
    }

    public static class Timer {
        private static final long TICK_MS = 60000L;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<TickListener> listeners = new CopyOnWriteArrayList<>();
        /**
         * Reposts itself after every tick, so ticks repeat each minute until stop removes the
         * callback.
         */
        private final Runnable tickTask = new Runnable() {
            @Override
            public void run() {
                tick();
                handler.postDelayed(this, TICK_MS);
            }
        };
        private boolean running;
        private long lastTime;

        public void addTickListener(TickListener listener) {
            listeners.add(listener);
        }

        void start() {
            // Repeated starts are ignored, so the tick task is never posted twice.
            if (running) {
                return;
            }
            running = true;
            lastTime = SystemClock.elapsedRealtime();
            // The first tick comes a full minute after start.
            handler.postDelayed(tickTask, TICK_MS);
        }

        void stop() {
            if (!running) {
                return;
            }
            running = false;
            handler.removeCallbacks(tickTask);
            // Flushes the time since the last tick, so a session shorter than a minute is still
            // counted.
            tick();
        }

        private void tick() {
            long now = SystemClock.elapsedRealtime();
            // Counts whole seconds only: with lastTime 0 and now 61500, delta is 61 and lastTime
            // moves to 61000, carrying the 500 ms into the next tick.
            int delta = (int) ((now - lastTime) / 1000);
            if (delta <= 0) {
                // Less than a second since the last tick adds nothing and notifies no one.
                return;
            }
            lastTime += delta * 1000L;
            // The total is read and rewritten on each tick, so it keeps growing across sessions
            // and launches.
            long elapsed = SharedPreferencesUtil.getInstance().getLong("session_online_seconds", 0L) + delta;
            SharedPreferencesUtil.getInstance().setLong("session_online_seconds", elapsed);
            for (TickListener listener : listeners) {
                listener.onTick(elapsed, delta);
            }
        }
    }
}
