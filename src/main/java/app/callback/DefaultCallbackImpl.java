/*
 * A concrete GameCallbackHelper whose two send methods only write a log line through AppLog, so
 * callbacks work with no script side attached. GameCallbackImpl extends it and replaces just those
 * send methods. The state queries return fixed answers: 0 for every code, version and state index,
 * and true for readiness.
 */
package app.callback;

import com.common.common.utils.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultCallbackImpl extends GameCallbackHelper {
    private static final String TAG = "COM-DefaultCallbackImpl";

    @Override
    protected void sendCallback(String pCallbackId, HashMap<String, Object> pParams) {
        AppLog.log(TAG, "sendCallback " + pCallbackId + " " + pParams);
    }

    @Override
    protected void sendListCallback(String pCallbackId, List<Map<String, String>> pParams) {
        AppLog.log(TAG, "sendListCallback " + pCallbackId + " " + pParams);
    }

    @Override
    public int getStateCode() {
        return 0;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public int handleResult(int showType, String orderId) {
        AppLog.log(TAG, "handleResult " + showType + " " + orderId);
        return 0;
    }

    @Override
    public void notifyFlow(String requestId, int flowId, String flowName) {
        AppLog.log(TAG, "notifyFlow " + requestId + " " + flowId + " " + flowName);
    }

    @Override
    public int getStateValue(int index) {
        return 0;
    }

    @Override
    public void notifyPair(String first, String second) {
        AppLog.log(TAG, "notifyPair " + first + " " + second);
    }

    @Override
    public void onRelease() {
        AppLog.log(TAG, "onRelease");
    }

    @Override
    public void setMode(int version_emulator) {
        AppLog.log(TAG, "setMode " + version_emulator);
    }

    @Override
    public void onMessage(String message) {
        AppLog.log(TAG, "onMessage " + message);
    }
}
