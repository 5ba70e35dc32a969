/*
 * Application subclass whose onCreate logs a trace, lets DexBridge run its hook, and then reaches
 * the parent class's onCreate through a static wrapper and a private bridge method.
 */
package com.zaldetec.game.jigsaw.puzzles;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class GameApp  extends com.common.game.cocosh5.GameApp{
    public static void safedk_GameApp_onCreate_617a8c280403819b915aaeb31fa3891c(GameApp app) {
        app.super$onCreate();
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/zaldetec/game/jigsaw/puzzles/GameApp;->onCreate()V");
        // Called before the parent onCreate, so this hook runs ahead of the base application's
        // setup.
        DexBridge.appClassOnCreateBefore(this);
        safedk_GameApp_onCreate_617a8c280403819b915aaeb31fa3891c(this);
    }

    /**
     * A static method cannot call super itself, so this instance method forwards the call to the
     * base class's onCreate.
     */
    private void super$onCreate() {
        super.onCreate();
    }

}
