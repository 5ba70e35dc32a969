/*
 * Launch screen that opens GameAct through UserApp.startActivity on both the success and the
 * failure path of its startup setup.
 */
package com.zaldetec.game.jigsaw.puzzles;

import com.common.common.UserApp;
import com.common.game.LaunchActivity;

public class StartAct extends LaunchActivity {
    @Override
    public void initFail() {
        // On failure, no game screen is started if this activity is already closing.
        if(isFinishing()){
            return;
        }
        //启动失败
        UserApp.startActivity(this, GameAct.class, true, null);
    }

    @Override
    public void initSuccess() {
        UserApp.startActivity(this, GameAct.class, true, null);
    }
}
