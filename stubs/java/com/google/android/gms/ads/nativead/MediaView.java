// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms.ads): native media view showing the main image.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    private final ImageView image;

    public MediaView(Context context) {
        super(context);
        image = new ImageView(context);
        addView(image);
    }

    public void setMediaContent(MediaContent content) {
        // Shows only the fixed main image in this stub; the Google Mobile Ads MediaView also plays
        // video content.
        image.setImageDrawable(content == null ? null : content.getMainImage());
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        image.setScaleType(scaleType);
    }
}
