/*
 * Turns a config reply's file references into parameter values by downloading each one through
 * RemoteConfigSync. It reports one outcome event per batch through ConfigReporter. The boolean
 * tells the caller whether every download succeeded.
 */
package ralvovia;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

// Fetches the parameter files the reply names under "ossValueMap" (parameter -> file URL) into its parameters
class OssUploader {
    private final RemoteConfigSync sync;
    private final ConfigReporter reporter;

    OssUploader(RemoteConfigSync sync, ConfigReporter reporter) {
        this.sync = sync;
        this.reporter = reporter;
    }

    boolean requestOss(Context context, JsonObject reply) {
        if (!reply.has("ossValueMap")) {
            // With no file map there is nothing to fetch, which counts as success and reports no
            // event.
            return true;
        }
        JsonObject files = reply.getAsJsonObject("ossValueMap");
        JsonObject paramsParent = reply.getAsJsonObject("paramValueMap");
        if (!paramsParent.has("params")) {
            // Creates the params object inside the reply when it is missing, so downloaded values
            // are written into the reply itself.
            paramsParent.add("params", new JsonObject());
        }
        JsonObject params = paramsParent.getAsJsonObject("params");
        // One id and one start time cover the whole batch, so the event carries the batch's total
        // duration in milliseconds.
        String uuid = UUID.randomUUID().toString();
        long start = System.currentTimeMillis();
        // Holds the host of the URL being processed, so a failure reports the host whose parse or
        // fetch threw.
        String host = "";
        try {
            for (Map.Entry<String, JsonElement> entry : files.entrySet()) {
                String url = entry.getValue().getAsString();
                host = Uri.parse(url).getHost();
                params.addProperty(entry.getKey(), sync.fetchUrl(url));
            }
        } catch (Exception e) {
            // The first failure stops the loop; values already fetched stay in params and false is
            // returned.
            RalvoviaLog.debug("oss request failed: " + e);
            reporter.reportOssEvent(false, host, uuid, files.size(), (int) (System.currentTimeMillis() - start));
            return false;
        }
        reporter.reportOssEvent(true, host, uuid, files.size(), (int) (System.currentTimeMillis() - start));
        return true;
    }
}
