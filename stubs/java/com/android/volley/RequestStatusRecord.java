// Stands in for the in-house Volley fork's record of the most recent request's outcome.
package com.android.volley;

public class RequestStatusRecord {

    private static volatile RecentStatus recent;

    static void record(boolean success, String bizName) {
        recent = new RecentStatus(success, bizName);
    }

    public static RecentStatus getRecentStatus() {
        return recent;
    }

    public static class RecentStatus {
        private final boolean requestSuccess;
        private final String bizName;

        RecentStatus(boolean requestSuccess, String bizName) {
            this.requestSuccess = requestSuccess;
            this.bizName = bizName;
        }

        public boolean getRequestSuccess() {
            return requestSuccess;
        }

        public String getBizName() {
            return bizName;
        }
    }
}
