// Stands in for the Google Play Install Referrer library's ReferrerDetails: the referrer of this install.
package com.android.installreferrer.api;

/**
 * The two server timestamps return the client values here, and the instant flag is always false;
 * the Install Referrer library reports its own server-side timestamps.
 */
public class ReferrerDetails {

    private final String referrer;
    private final long clickSeconds;
    private final long installBeginSeconds;
    private final String installVersion;

    ReferrerDetails(String referrer, long clickSeconds, long installBeginSeconds, String installVersion) {
        this.referrer = referrer;
        this.clickSeconds = clickSeconds;
        this.installBeginSeconds = installBeginSeconds;
        this.installVersion = installVersion;
    }

    public String getInstallReferrer() {
        return referrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return clickSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginSeconds;
    }

    public long getReferrerClickTimestampServerSeconds() {
        return clickSeconds;
    }

    public long getInstallBeginTimestampServerSeconds() {
        return installBeginSeconds;
    }

    public String getInstallVersion() {
        return installVersion;
    }

    public boolean getGooglePlayInstantParam() {
        return false;
    }
}
