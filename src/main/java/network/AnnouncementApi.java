/*
 * Fetches announcements and their images with Volley and reports to a RequestCallback.
 * requestAnnouncement() parses the JSON reply with Gson; downloadImage() stores images in the
 * cache directory and reuses them by file name.
 */
package network;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppConfig;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.utils.AppLog;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class AnnouncementApi {
    private static final String TAG = "COM-AnnouncementApi";

    public static void requestAnnouncement(Context context, RequestCallback<AnnouncementGetInfoResponse> callback) {
        // The base URL comes from app config, and the package name and device language are
        // appended, such as lang=en on an English device.
        String url = Uri.parse(AppConfig.getString("ANNOUNCEMENT_URL", "")).buildUpon()
                .appendQueryParameter("pkg", context.getPackageName())
                .appendQueryParameter("lang", Locale.getDefault().getLanguage()).build().toString();
        AppLog.logDebug(TAG, "requestAnnouncement url = " + url);
        VolleySingleton.getInstance(context).getRequestQueue().add(new StringRequest(Request.Method.GET, url, response -> {
            AnnouncementGetInfoResponse result = null;
            try {
                result = new Gson().fromJson(response, AnnouncementGetInfoResponse.class);
            } catch (RuntimeException e) {
                AppLog.logError(TAG, "parse failed " + e);
            }
            // Unparsable JSON and a reply without data both end in failure code -1, so a success
            // never carries null data.
            if (result == null || result.getData() == null) {
                callback.onFailed("-1", "no announcement data");
            } else {
                callback.onSuccess(result);
            }
        }, error -> callback.onFailed(String.valueOf(error.statusCode), error.getMessage())));
    }

    public static void downloadImage(Context context, String imageUrl, String id, RequestCallback<String> callback) {
        // The cache name is id, underscore, last path segment: id 42 with .../img/banner.png gives
        // announcement/42_banner.png.
        File file = new File(new File(context.getCacheDir(), "announcement"), id + "_" + Uri.parse(imageUrl).getLastPathSegment());
        // A cached file answers at once, without any request, on the caller's thread.
        if (file.isFile()) {
            callback.onSuccess(file.getAbsolutePath());
            return;
        }
        VolleySingleton.getInstance(context).getRequestQueue().add(new Request<String>(Request.Method.GET, imageUrl,
                error -> callback.onFailed(String.valueOf(error.statusCode), error.getMessage())) {
            @Override
            protected String parseResponse(byte[] data) {
                // The directory is made on the first write; a write error is rethrown as
                // IllegalStateException.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return file.getAbsolutePath();
            }

            @Override
            protected void deliverResponse(String path) {
                callback.onSuccess(path);
            }
        });
    }
}
