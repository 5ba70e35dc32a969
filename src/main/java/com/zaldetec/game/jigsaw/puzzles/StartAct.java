package com.zaldetec.game.jigsaw.puzzles;

import com.common.common.UserApp;
import com.common.game.MTo_2;

public class StartAct extends MTo_2 {
    /**
     * A failed init still opens GameAct, unless this activity is already finishing.
     */
    @Override
    public void initFail() {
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
