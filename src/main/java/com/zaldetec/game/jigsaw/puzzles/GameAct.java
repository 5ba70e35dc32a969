/*
 * Hosts the Cocos2d-x game screen, which StartAct opens once launch setup succeeds or fails.
 */
package com.zaldetec.game.jigsaw.puzzles;

import android.os.Bundle;

import com.common.common.UserApp;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameAct extends Cocos2dxActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the engine's own onCreate, so the shared helper is handed an activity whose
        // setup has already run.
        com.common.common.UserAppHelper.getInstance().attachContext(this);

        UserApp.curApp().isRestored();
    }
}
