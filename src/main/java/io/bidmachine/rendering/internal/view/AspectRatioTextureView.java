package io.bidmachine.rendering.internal.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

/**
 * A custom TextureView that maintains a specified aspect ratio for item rendering.
 * <p>
 * This view ensures that its dimensions adhere to the configured aspect ratio, making it suitable
 * for scenarios where consistent item proportions are required.
 * <p>
 * The aspect ratio is updated using {@link #setVideoAspectRatio(float)} and is enforced during
 * the measurement process.
 */
public class AspectRatioTextureView extends TextureView {

    private float aspectRatio;

    public AspectRatioTextureView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Ratio is 0 until set; zero or negative keeps the default measurement.
        if (aspectRatio <= 0d) {
            return;
        }
        int itemWidth = this.getMeasuredWidth();
        int itemHeight = this.getMeasuredHeight();
        float screenDiff = (float) itemWidth / itemHeight;
        // Positive diff means the target is wider than the measured box, so width stays and height
        // shrinks; otherwise height stays. E.g. 1000x1000 at 2.0 gives 1000x500, at 0.5 gives
        // 500x1000.
        float diff = aspectRatio / screenDiff - 1f;
        if (diff > 0.0f) {
            itemHeight = (int) (itemWidth / aspectRatio);
        } else {
            itemWidth = (int) (itemHeight * aspectRatio);
        }
        // Measures again with EXACTLY specs so the fitted size becomes the measured size.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY)
        );
    }

    /**
     * Updates the view's aspect ratio to the specified value.
     * <p>
     * If the provided aspect ratio is not zero and differs from the current value, it updates
     * the aspect ratio and requests a layout pass to ensure the view's dimensions are adjusted
     * accordingly.
     *
     * @param aspectRatio the desired aspect ratio to be applied to the view
     */
    public void setVideoAspectRatio(float aspectRatio) {
        // Zero is ignored, so the ratio cannot be reset to 0 here; equal values skip the layout
        // request.
        if (aspectRatio != 0f && this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DetectTouchUtils.viewOnTouch("io.bidmachine", this, ev);
        return super.dispatchTouchEvent(ev);
    }

}
