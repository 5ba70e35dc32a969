/*
 * Reads location switches from AppConfig, computes the device's time-zone offset, and fetches an
 * encrypted location payload through Volley. requestLocation queues a GET request: a response is
 * decrypted with CryptoUtils and passed to LocationCallback.onSuccess, while a Volley error goes
 * to onFail, and both are skipped when the callback is null.
 */
package com.common.common.utils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppHelper;

import crypto.StringDecryptor;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class LocationUtils {

    public static boolean isLocationEnabled(){
        // True only when AppLocation is 1; for values other than 0 and 1, both this and
        // isLocationDisabled return false.
        return com.common.common.AppConfig.getInt("AppLocation",0)==1;
    }

    public static boolean isLocationDisabled(){
        return com.common.common.AppConfig.getInt("AppLocation",0)==0;
    }

    /**
     * The raw offset leaves out daylight saving; e.g. +5:30 is 19,800,000 ms, which is 330
     * minutes, or 5.5 hours.
     */
    public static float getTimeZoneOffsetHours() {
        // 获取默认时区的原始偏移量（以毫秒为单位）
        int offsetMillis = TimeZone.getDefault().getRawOffset();
        // 将毫秒转换为分钟
        float offsetMinutes = TimeUnit.MINUTES.convert(offsetMillis, TimeUnit.MILLISECONDS);
        // 将分钟转换为小时（支持小数表示）
        return offsetMinutes * 1.0f / 60;
    }

    public static void requestLocation(LocationCallback callback){

        String url = "https://location.example:8612/LocationServ/getLocation";
        AppLog.logDebug("COM-LocationUtils", "requestLocation URL = " + url);

        // Obtained before the request is queued so that the response listener can use it.
        String key = StringDecryptor.decrypt(new byte[]{},new byte[]{});

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback == null) return;
                        AppLog.logDebug("COM-LocationUtils", "解密前的数据---response：" + response);
                        String decryptData = CryptoUtils.decrypt(key, response);
                        AppLog.logDebug("COM-LocationUtils", "解密后的json数据---decryptData：" + decryptData);
                        // A null decryption result is passed on as an empty string.
                        callback.onSuccess(decryptData == null ? "" : decryptData);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFail(error.toString());
                }
            }
        }){

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
            @Override
            public String getBizName() {
                return HostConstants.DADS.getBizName();
            }
        };

        // Added to the application-wide request queue; the result arrives later through the
        // listeners above.
        VolleySingleton.getInstance(UserAppHelper.getApplication())
                .getRequestQueue().add(stringRequest);
    }

    public static boolean isLocationEeaAllowed(){
        // The EEA permission requires AppLocation to be 1 and AppLocationEEA, which defaults to
        // true.
        boolean enabled=com.common.common.AppConfig.getBoolean("AppLocationEEA",true);
        return isLocationEnabled()&&enabled;
    }

    /**
     * Receives either the decrypted location text or the error's string form.
     */
    public interface LocationCallback {

        void onFail(String error);

        void onSuccess(String location);
    }
}
