// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms.ads): video options.
package com.google.android.gms.ads;

public class VideoOptions {
    private VideoOptions() {
    }

    public static class Builder {
        /**
         * Ignored in this stub; Google Mobile Ads uses it to start video ads muted.
         */
        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
