// Stands in for the Cocos2d-x engine's Java-to-JavaScript bridge: logs each script it is handed instead of
// evaluating it in the engine's script VM.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString: " + value);
        return 0;
    }
}
