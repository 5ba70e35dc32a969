/*
 * Interprets the decrypted sync reply and stores its contents through PendingEventStore.
 * Timestamps are stored first, whatever the code, and only code "0000" goes further. A
 * paramValueMap marked with resultCache "same" applies just the AB values. Any other result must
 * pass the OssUploader step before the hash and params are saved. Exceptions are logged and turn
 * into an unsuccessful result.
 */
package ralvovia;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ResponseParser{
    private final PendingEventStore store;
    private final OssUploader ossUploader;
    public ResponseParser(RemoteConfigSync remoteConfigSync, PendingEventStore pendingStore, ConfigReporter reporter) {
        store = pendingStore;
        ossUploader = new OssUploader(remoteConfigSync, reporter );
    }

    /**
     * A missing resultCache field counts as not cached, which sends the parse down the full save
     * path.
     */
    private boolean isResultCached(JsonObject paramsObj) {
        if (paramsObj.has("resultCache")) {
            return "same".equals(paramsObj.get("resultCache").getAsString());
        }
        return false;
    }

    private void saveHashCode(JsonObject json) {
        if (json.has("resultHashCode")) {
            String hashCode = json.get("resultHashCode").getAsString();
            // An empty hash is not stored, though it is still logged.
            if (!TextUtils.isEmpty(hashCode)) {
                store.saveHashCode(hashCode);
            }
            RalvoviaLog.debug("保存下发的参数配置，hash = " + hashCode);
        }
    }
    SyncResult parse(Context context, String response) {
        boolean success = false;
        boolean changed = false;

        try {
            // A null or non-object response throws here and ends as SyncResult(false, false).
            JsonObject json = new JsonParser().parse(response).getAsJsonObject();

            store.setUnixTimeStamp(json.get("unixTimeStamp"));
            store.setZoneTime(json.get("zoneTime"));

            JsonElement codeElem = json.get("code");
            // A missing code field leaves codeElem null, and the resulting exception is caught and
            // becomes a failed result.
            if (codeElem.isJsonPrimitive()) {
                String code = codeElem.getAsJsonPrimitive().getAsString();
                RalvoviaLog.debug(code+"");

                if ("0000".equals(code)) {
                    JsonElement abElem = json.get("abValueMap");
                    JsonObject abObj = (abElem != null) ? abElem.getAsJsonObject() : null;

                    // Example: {"code":"0000","paramValueMap":{"resultCache":"same"}} gives cached
                    // true, changed false and SyncResult(true, false), which RemoteConfigSync
                    // reports as code 1.
                    JsonObject paramsParent = (JsonObject) json.get("paramValueMap");
                    boolean cached = isResultCached(paramsParent);
                    changed = !cached;

                    if (cached) {
                        store.applyAbValues(context, abObj);
                    } else {
                        boolean taskSuccess = ossUploader.requestOss(context, json);
                        if (!taskSuccess) {
                            RalvoviaLog.debug("请求OSS过程出现异常，本次请求不生效。");
                            // Returning here means neither the hash nor the params are saved from
                            // a reply whose OSS step failed.
                            return new SyncResult(false, false);
                        }

                        saveHashCode(json);
                        store.saveParams(context, paramsParent, abObj);
                    }
                    success = true;
                }
            }
        } catch (Exception e) {
            RalvoviaLog.debug("" + e);
        }

        return new SyncResult(success, changed);
    }


}
