// Stands in for Google Volley's toolbox.Volley (in-house fork): new request queues and the most recent request's outcome.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.RequestStatusRecord;

public class Volley {

    /**
     * The context is ignored; Volley uses it for a disk cache and starts the queue.
     */
    public static RequestQueue newRequestQueue(Context context, RequestQueueConfig config) {
        return new RequestQueue(config);
    }

    public static RequestStatusRecord.RecentStatus getRecentRequestInfo() {
        return RequestStatusRecord.getRecentStatus();
    }
}
