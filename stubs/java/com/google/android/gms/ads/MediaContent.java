// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms.ads): a native ad's main image.
package com.google.android.gms.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class MediaContent {
    private final Drawable mainImage = new ColorDrawable(Color.LTGRAY);

    public boolean hasVideoContent() {
        return false;
    }

    public float getAspectRatio() {
        // Fixed at 16:9 in this stub; Google Mobile Ads gives the ratio of the ad's own media.
        return 16f / 9f;
    }

    public Drawable getMainImage() {
        return mainImage;
    }
}
