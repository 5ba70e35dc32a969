// Stands in for the AppsFlyer SDK's AppsFlyerRequestListener: the outcome of a start or an event request.
package com.appsflyer.attribution;

import androidx.annotation.NonNull;

public interface AppsFlyerRequestListener {

    void onSuccess();

    void onError(int errorCode, @NonNull String errorDescription);
}
