// Stands in for the in-house Volley fork's RequestQueueConfig (network thread pool size).
package com.android.volley;

public class RequestQueueConfig {

    int threadPoolSize = 4;

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }
}
