/*
 * init keeps the callback and opens the private "cm_store" preferences, then logs the debug flag
 * and key count through that callback. A null callback fails at that log call.
 */
package com.common.common.store;

import android.content.Context;
import android.content.SharedPreferences;

public class CMStore {
    private static StoreCallback callback;
    private static SharedPreferences store;

    public static void init(Context context, StoreCallback storeCallback) {
        callback = storeCallback;
        store = context.getSharedPreferences("cm_store", Context.MODE_PRIVATE);
        callback.log("COM-CMStore", "init, debug:" + callback.isDebug() + ", keys:" + store.getAll().size());
    }
}
