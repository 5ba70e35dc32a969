/*
 * Callback pair notified when the app moves to the foreground or the background.
 */
package com.common.common;

public interface AppStateListener {
    void onAppEnterForeground();
    void onAppEnterBackground();
}
