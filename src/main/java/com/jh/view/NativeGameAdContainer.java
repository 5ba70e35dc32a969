/*
 * Builds a vertical column out of the views a network hands over, puts it into the network's own
 * ad layout, and adds that layout centred in the game's RelativeLayout at the limit size. A
 * Builder collects the views, and build() makes the container. render() checks its inputs, lays
 * the views out, and reports through RenderCallback, passing the same Builder back on success. The
 * close mark and destory() both detach the layout from whatever parent it has, so the ad can be
 * shown again later.
 */
package com.jh.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Lays a network's native ad views out in the game's container: a close mark, icon, title,
 * description, main image and call to action, in the ad's own layout, within the size the game
 * allows.
 */
public class NativeGameAdContainer {

    /**
     * Outcome of render(): failure when an input is missing, success once the layout is attached,
     * and close after a tap on the close mark has already detached the ad.
     */
    public interface RenderCallback {
        void close();

        void onRenderFailure();

        void onRenderSuccess(Builder adContainerBuilder);
    }

    /**
     * The largest size, in pixels, the game gives the ad.
     */
    public static class LimitSize {
        public final int width;
        public final int height;

        public LimitSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            // Joins width and height with an x, so a 600 by 400 limit prints as 600x400.
            return width + "x" + height;
        }
    }

    private final Builder builder;

    private NativeGameAdContainer(Builder builder) {
        this.builder = builder;
    }

    public void render(Activity act, LimitSize limitSize, final RenderCallback callback, RelativeLayout rootView) {
        // Nothing is laid out when the activity is gone or finishing, or the root, ad layout or
        // title view is missing; callback must not be null, since every path calls it.
        if (act == null || act.isFinishing() || rootView == null || builder.nativeAdLayout == null || builder.titleView == null) {
            callback.onRenderFailure();
            return;
        }
        LinearLayout column = new LinearLayout(act);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView closeView = new TextView(act);
        closeView.setText("X");
        // The ad is detached before the game is told, so close() never finds it still on screen.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destory();
                callback.close();
            }
        });
        // The close mark comes first, then icon, title and description; any view the network left
        // null is skipped.
        for (View view : new View[]{closeView, builder.iconView, builder.titleView, builder.descView}) {
            if (view != null) {
                column.addView(view);
            }
        }
        if (builder.imageView != null) {
            // Height 0 with weight 1 lets the image take whatever height the column has left, so
            // the action view below it stays inside the limit.
            column.addView(builder.imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        if (builder.actionView != null) {
            column.addView(builder.actionView);
        }
        // Drops whatever the layout held before, so only the new column is inside it.
        builder.nativeAdLayout.removeAllViews();
        builder.nativeAdLayout.addView(column);
        // A null limit falls back to wrap content; a 600x400 limit makes the ad layout 600 by 400
        // pixels, centred in the root.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                limitSize != null ? limitSize.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                limitSize != null ? limitSize.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // ViewGroup.addView throws when the child already has a parent, which is the case if this
        // ad was rendered before and never closed.
        destory();
        rootView.addView(builder.nativeAdLayout, params);
        callback.onRenderSuccess(builder);
    }

    /**
     * Takes the ad off the game's container.
     */
    public void destory() {
        // The parent is read each time, so the layout is removed from wherever it sits now; when
        // it is not attached this does nothing.
        ViewGroup parent = (ViewGroup) builder.nativeAdLayout.getParent();
        if (parent != null) {
            parent.removeView(builder.nativeAdLayout);
        }
    }

    /**
     * Only the ad layout and title view are required by render(); the other views may stay null.
     */
    public static class Builder {
        private ViewGroup nativeAdLayout;
        private View imageView;
        private TextView titleView;
        private TextView descView;
        private ImageView iconView;
        private TextView actionView;

        public Builder setNativeAdLayout(ViewGroup nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        public Builder setImageView(View imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder setTitleView(TextView titleView) {
            this.titleView = titleView;
            return this;
        }

        public Builder setDescView(TextView descView) {
            this.descView = descView;
            return this;
        }

        public Builder setIconView(ImageView iconView) {
            this.iconView = iconView;
            return this;
        }

        public Builder setActionView(TextView actionView) {
            this.actionView = actionView;
            return this;
        }

        public NativeGameAdContainer build() {
            return new NativeGameAdContainer(this);
        }
    }
}
