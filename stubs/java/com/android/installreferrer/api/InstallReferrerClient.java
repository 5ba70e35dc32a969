// Stands in for the Google Play Install Referrer library's InstallReferrerClient. There is no Play Store here: the
// referrer string is the system property "stubs.installreferrer" (click time "stubs.installreferrer.click", seconds),
// the connection result is "stubs.installreferrer.response" (an InstallReferrerResponse code, OK by default), answered
// on the main looper; the install time and version come from the package.
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public abstract class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(InstallReferrerStateListener listener);

    public abstract void endConnection();

    public abstract ReferrerDetails getInstallReferrer() throws RemoteException;

    public static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public InstallReferrerClient build() {
            return new LocalClient(context);
        }
    }

    private static final class LocalClient extends InstallReferrerClient {
        private final Context context;
        private boolean connected;

        LocalClient(Context context) {
            this.context = context;
        }

        @Override
        public void startConnection(InstallReferrerStateListener listener) {
            int code = Integer.parseInt(System.getProperty("stubs.installreferrer.response", "0"));
            connected = code == InstallReferrerResponse.OK;
            // The result comes on the main looper with the code from the property, and a
            // disconnect is never reported; the real client binds to the Play Store service.
            new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(code));
        }

        @Override
        public void endConnection() {
            connected = false;
        }

        @Override
        public ReferrerDetails getInstallReferrer() throws RemoteException {
            // A call before a connection throws RemoteException here, whereas the real client
            // throws IllegalStateException.
            if (!connected) {
                throw new RemoteException("not connected");
            }
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return new ReferrerDetails(System.getProperty("stubs.installreferrer", ""),
                        Long.parseLong(System.getProperty("stubs.installreferrer.click", "0")),
                        info.firstInstallTime / 1000, info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                throw new RemoteException(e.getMessage());
            }
        }
    }
}
