/*
 * Renders a one-row native banner inside this FrameLayout. The Builder collects texts, the
 * network's media view and its size, and build() makes the view. render() checks the inputs,
 * builds the row inside the network's ad layout, adds that layout to itself, and hands itself back
 * through the callback. The caller places the returned view, and the success or failure message is
 * reported synchronously.
 */
package com.jh.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A self-rendered native banner around the network's own media view: media of the given size
 * (first for media layout type 1, else last), title and description, and the call to action.
 */
public class NativeRenderView extends FrameLayout {

    public interface RenderCallback {
        void onRenderSuccess(NativeRenderView nativeRenderView);

        void onRenderFail(String msg);
    }

    private final Builder builder;

    private NativeRenderView(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    public void render(RenderCallback callback) {
        // Title, ad layout and media view are required; an empty description or call to action
        // only leaves that text out.
        if (TextUtils.isEmpty(builder.title) || builder.nativeAdLayout == null || builder.mediaView == null) {
            callback.onRenderFail("no title, layout or media");
            return;
        }
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(context, builder.title));
        if (!TextUtils.isEmpty(builder.desc)) {
            texts.addView(text(context, builder.desc));
        }
        // A width or height of zero or less means wrap content; setMediaW(200) with no height
        // gives media 200 pixels wide and as tall as it needs.
        LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(builder.mediaW > 0 ? builder.mediaW : ViewGroup.LayoutParams.WRAP_CONTENT, builder.mediaH > 0 ? builder.mediaH : ViewGroup.LayoutParams.WRAP_CONTENT);
        // Media goes before the texts only for type 1, giving media, texts, action; any other
        // type, including the default 0, puts it last, giving texts, action, media.
        if (builder.mediaLayoutType == 1) {
            row.addView(builder.mediaView, mediaParams);
        }
        // Width 0 with weight 1 gives the texts all the width that the media and action views
        // leave.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (!TextUtils.isEmpty(builder.ctaText)) {
            row.addView(text(context, builder.ctaText));
        }
        if (builder.mediaLayoutType != 1) {
            row.addView(builder.mediaView, mediaParams);
        }
        builder.nativeAdLayout.addView(row);
        // The row sits inside the network's layout, and that layout becomes a child of this view.
        addView(builder.nativeAdLayout);
        callback.onRenderSuccess(this);
    }

    /**
     * A plain TextView with the platform's default style; no size or colour is set.
     */
    private static TextView text(Context context, String value) {
        TextView view = new TextView(context);
        view.setText(value);
        return view;
    }

    public static class Builder {
        private int renderType;
        private ViewGroup nativeAdLayout;
        private android.view.View mediaView;
        private String title;
        private String desc;
        private String ctaText;
        private int mediaLayoutType;
        private int mediaH;
        private int mediaW;

        public Builder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public Builder setNativeAdLayout(ViewGroup nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        public Builder setMediaView(android.view.View mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setCtaText(String ctaText) {
            this.ctaText = ctaText;
            return this;
        }

        public Builder setMediaLayoutType(int mediaLayoutType) {
            this.mediaLayoutType = mediaLayoutType;
            return this;
        }

        public Builder setMediaH(int mediaH) {
            this.mediaH = mediaH;
            return this;
        }

        public Builder setMediaW(int mediaW) {
            this.mediaW = mediaW;
            return this;
        }

        public NativeRenderView build(Context context) {
            return new NativeRenderView(context, this);
        }
    }
}
