/*
 * Coordinates one SDK start among many callers. initSDK queues callbacks under the object lock,
 * and only the caller that finds the SDK neither started nor starting calls startInit, outside the
 * lock. The subclass reports the SDK's answer through onInitResult, which updates the state and
 * then runs the queued callbacks.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK managers: the SDK is started once; callbacks handed in while it starts wait
 * for its result, later ones get it at once. A failed start may be tried again.
 */
public abstract class SdkInitCallbacks {

    public interface InitCallback {
        void onInitSucceed(Object data);

        void onInitFail(Object msg);
    }

    /**
     * Guarded by this. initSDK adds to it while the SDK is not yet started, and onInitResult
     * empties it.
     */
    private final List<InitCallback> callbacks = new ArrayList<InitCallback>();
    /**
     * Volatile so that isInit can read it without taking the lock; it is written only inside
     * synchronized blocks.
     */
    private volatile boolean init = false;
    /**
     * Guarded by this; true from the initSDK call that starts the SDK until onInitResult arrives.
     */
    private boolean initing = false;

    public void initSDK(Context ctx, String appId, InitCallback callback) {
        boolean done;
        boolean start;
        synchronized (this) {
            done = init;
            // The first caller sees init and initing both false, so start is true. A second caller
            // before the result sees initing true, so its callback is only queued.
            start = !init && !initing;
            if (!done) {
                if (callback != null) {
                    callbacks.add(callback);
                }
                initing = true;
            }
        }
        // Callbacks and startInit run after the lock is released, so neither holds the lock while
        // the SDK works.
        if (done) {
            if (callback != null) {
                // An SDK that is already started passes appId as the success data, while callbacks
                // that waited for a start get whatever data onInitResult was given.
                callback.onInitSucceed(appId);
            }
        } else if (start) {
            log(" initSDK " + appId);
            startInit(ctx, appId);
        }
    }

    public boolean isInit() {
        return init;
    }

    public void updatePrivacyStates() {
    }

    protected abstract void startInit(Context ctx, String appId);

    protected void onInitResult(boolean success, Object data) {
        log(" onInitResult " + success + " " + data);
        List<InitCallback> waiting;
        synchronized (this) {
            // On failure init stays false and initing is cleared, so the next initSDK call starts
            // the SDK again.
            init = success;
            initing = false;
            // The callbacks are copied and the list cleared under the lock, so each one is told
            // exactly once and can be run outside the lock. A callback queued after this point
            // waits for the next start.
            waiting = new ArrayList<InitCallback>(callbacks);
            callbacks.clear();
        }
        for (InitCallback callback : waiting) {
            if (success) {
                callback.onInitSucceed(data);
            } else {
                callback.onInitFail(data);
            }
        }
    }

    protected void log(String msg) {
        LogUtils.LogDByDebug(getClass().getSimpleName() + msg);
    }
}
