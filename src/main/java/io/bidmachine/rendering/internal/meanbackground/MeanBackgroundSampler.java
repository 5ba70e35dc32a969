package io.bidmachine.rendering.internal.meanbackground;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Defines a contract for sampling colors from a {@link Bitmap}.
 */
public interface MeanBackgroundSampler {

    /**
     * Samples colors from the given bitmap and coverage zone.
     *
     * @param bitmap source bitmap
     * @param coverage zone of the bitmap to sample from
     * @return array of sampled colors
     */
    int[] sampleColors(Bitmap bitmap, Rect coverage);
}
