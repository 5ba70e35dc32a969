// Stands in for the in-house Volley fork's thread priority setting of a RequestQueue.
package com.android.volley;

public enum ThreadPriorityEnum {
    SLIGHT_HIGH(Thread.NORM_PRIORITY + 1);

    final int priority;

    ThreadPriorityEnum(int priority) {
        this.priority = priority;
    }
}
