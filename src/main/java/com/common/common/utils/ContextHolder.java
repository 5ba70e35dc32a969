/*
 * Exposes a Context through a weak reference; getContext returns null when nothing is held or the
 * context was collected.
 */
package com.common.common.utils;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * desc   : 持有 context
 */
public class ContextHolder {
    private static WeakReference<Context> contextRef;

    /**
     * 获取 上下文对象
     *
     * @return Context
     */
    public static Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

}
