/*
 * Overrides only the two send methods of DefaultCallbackImpl. A null map becomes {} and a null
 * list becomes [], so the script call always gets a JSON value.
 */
package app.callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

// Hands each callback to the game's script side as its id plus the JSON of its params
public class GameCallbackImpl extends DefaultCallbackImpl {

    @Override
    protected void sendCallback(String pCallbackId, HashMap<String, Object> pParams) {
        send(pCallbackId, pParams == null ? "{}" : new JSONObject(pParams).toString());
    }

    @Override
    protected void sendListCallback(String pCallbackId, List<Map<String, String>> pParams) {
        send(pCallbackId, pParams == null ? "[]" : new JSONArray(pParams).toString());
    }

    private void send(String id, String json) {
        logCallback("send " + id + " " + json);
        // The id is quoted as a JSON string literal while json goes in raw, giving for example
        // onGameCallback("login",{"uid":"x"}).
        Cocos2dxJavascriptJavaBridge.evalString("onGameCallback(" + JSONObject.quote(id) + "," + json + ")");
    }
}
