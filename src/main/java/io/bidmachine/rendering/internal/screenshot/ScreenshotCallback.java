package io.bidmachine.rendering.internal.screenshot;

import android.graphics.Bitmap;

public interface ScreenshotCallback {

    /**
     * Signals the start of a capture, separate from delivery of the bitmap in onCaptured.
     */
    void onCaptureStart();

    /**
     * Called with the captured screenshot.
     */
    void onCaptured(Bitmap bitmap);
}
