/*
 * Builder collects the views and texts, and build creates the media ImageView and the banner view.
 * render checks the required parts and lays out media, texts and action in a horizontal row inside
 * nativeAdLayout. It then reports success at once, or, when there is a media URL, downloads the
 * image on a new thread and reports on the main thread.
 */
package com.jh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.utils.LogUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * A self-rendered native banner: the main image on the left, title and description, then the
 * call to action, laid out in the ad's own layout. The image is fetched from its URL before the
 * banner counts as rendered.
 */
public class NativeBannerView extends FrameLayout {

    public interface RenderListener {
        void onRenderFail(String msg);

        void onRenderSuccess(NativeBannerView nativeBannerView);
    }

    /**
     * Shared with the view rather than copied, so setters called on the builder after build still
     * change what render uses.
     */
    private final Builder builder;

    private NativeBannerView(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    public void render(final RenderListener listener) {
        // Title text, the ad layout and the title view are required; the description and action
        // views are optional.
        if (TextUtils.isEmpty(builder.title) || builder.nativeAdLayout == null || builder.titleView == null) {
            listener.onRenderFail("no title or layout");
            return;
        }
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        // The title, description and action views must not already have a parent, because addView
        // throws for a view that does.
        builder.titleView.setText(builder.title);
        texts.addView(builder.titleView);
        if (builder.descView != null) {
            builder.descView.setText(builder.desc);
            texts.addView(builder.descView);
        }
        // The media view takes its own width and the row's height. The texts get the remaining
        // width through zero width and weight 1.
        row.addView(builder.mediaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (builder.actionView != null) {
            builder.actionView.setText(builder.ctaText);
            row.addView(builder.actionView);
        }
        builder.nativeAdLayout.addView(row);
        // The view tree is complete before the image arrives, so the ImageView stays empty until
        // the download finishes.
        addView(builder.nativeAdLayout);
        // With no media URL there is nothing to fetch, and success is reported on the caller's
        // thread before render returns.
        if (TextUtils.isEmpty(builder.mediaUrl)) {
            listener.onRenderSuccess(this);
            return;
        }
        // A main-looper handler makes the bitmap update and the listener calls run on the UI
        // thread, where view changes must happen.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(builder.mediaUrl).openStream();
                    // Any failure to open, read or decode leaves bitmap null, since decodeStream
                    // returns null for data it cannot decode.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    LogUtils.LogDByDebug("NativeBannerView media " + builder.mediaUrl + " failed: " + e);
                }
                final Bitmap media = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download fails the whole render, even though the layout is
                        // already built and attached to this view.
                        if (media == null) {
                            listener.onRenderFail("media not loaded");
                            return;
                        }
                        builder.mediaView.setImageBitmap(media);
                        // NativeBannerView.this is needed because plain this here is the Runnable.
                        listener.onRenderSuccess(NativeBannerView.this);
                    }
                });
            }
        }).start();
    }

    public static class Builder {
        private int renderType;
        private ViewGroup nativeAdLayout;
        private TextView titleView;
        private TextView descView;
        private TextView actionView;
        /**
         * Created by build, not by a setter, so it is null until build is called.
         */
        private ImageView mediaView;
        private String title;
        private String desc;
        private String ctaText;
        private String mediaUrl;

        public Builder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public Builder setNativeAdLayout(ViewGroup nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        public Builder setTitleView(TextView titleView) {
            this.titleView = titleView;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescView(TextView descView) {
            this.descView = descView;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setActionView(TextView actionView) {
            this.actionView = actionView;
            return this;
        }

        public Builder setCtaText(String ctaText) {
            this.ctaText = ctaText;
            return this;
        }

        public Builder setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        /**
         * Returns null if build has not yet been called.
         */
        public ImageView getMediaView() {
            return mediaView;
        }

        public NativeBannerView build(Context context) {
            // Each build creates a new ImageView, replacing the one any earlier build made.
            mediaView = new ImageView(context);
            mediaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new NativeBannerView(context, this);
        }
    }
}
