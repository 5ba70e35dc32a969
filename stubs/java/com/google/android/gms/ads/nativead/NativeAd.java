// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms.ads): a loaded native ad with plain assets.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    private final String headline;
    private final String body;
    private final String callToAction;
    private MediaContent mediaContent;
    private final ResponseInfo responseInfo;
    final AdListener adListener;

    public NativeAd(String headline, String body, String callToAction, MediaContent mediaContent, ResponseInfo responseInfo, AdListener adListener) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.mediaContent = mediaContent;
        this.responseInfo = responseInfo;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        // Always null in this stub, unlike Google Mobile Ads, which gives the ad's icon when it
        // has one.
        return null;
    }

    public List<Image> getImages() {
        return mediaContent == null ? Collections.emptyList() : Collections.singletonList(new Image(mediaContent.getMainImage()));
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void destroy() {
        mediaContent = null;
    }
}
