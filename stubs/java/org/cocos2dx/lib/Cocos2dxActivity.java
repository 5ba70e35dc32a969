// Stands in for the Cocos2d-x engine's Cocos2dxActivity: a plain Activity whose content is a plain placeholder
// view where the engine would render the game (no native engine, no GL surface).
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView gameView = new TextView(this);
        gameView.setText("Cocos2d-x game view");
        gameView.setTextSize(24);
        gameView.setTextColor(Color.WHITE);
        gameView.setBackgroundColor(Color.rgb(30, 60, 90));
        gameView.setGravity(Gravity.CENTER);
        setContentView(gameView);
        Log.i("Cocos2dxActivity", "game view ready");
    }
}
