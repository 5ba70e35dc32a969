/*
 * Host hooks the store needs: a debug flag, a Context and a log sink.
 */
package com.common.common.store;

import android.content.Context;

public interface StoreCallback {
    boolean isDebug();

    Context getContext();

    void log(String tag, String msg);
}
