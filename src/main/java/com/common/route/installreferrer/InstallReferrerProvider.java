/*
 * Contract for an install referrer module: its initialization, event forwarding and the ads UTM
 * source.
 */
package com.common.route.installreferrer;

import android.content.Context;

import java.util.HashMap;

public interface InstallReferrerProvider {

    void onEvent(Context context, int event, HashMap<String, Object> pArgs);

    String getAdsUtmSource();

    void initInstallReferrer();
}
