package session;

import com.common.common.utils.AppLog;

import java.util.UUID;

public class SessionHelper {
    private static volatile SessionHelper instance;
    private String sessionId = "";
    private long foregroundStart;

    public static SessionHelper getInstance() {
        if (instance == null) {
            synchronized (SessionHelper.class) {
                if (instance == null) {
                    instance = new SessionHelper();
                }
            }
        }
        return instance;
    }

    public void onAppForeground() {
        sessionId = UUID.randomUUID().toString();
        foregroundStart = System.currentTimeMillis();
        AppLog.log("COM-SessionHelper", "session start " + sessionId);
    }

    public void onAppBackground() {
        AppLog.log("COM-SessionHelper", "session end " + sessionId + ", " + (System.currentTimeMillis() - foregroundStart) + "ms");
    }

    public String getSessionId() {
        return sessionId;
    }
}
