// Stand-in for the BidMachine SDK's unified fullscreen ad listener (io.bidmachine.unified.UnifiedFullscreenAdListener).
package io.bidmachine.unified;

import android.view.View;

import io.bidmachine.core.VisibilitySource;

public interface UnifiedFullscreenAdListener {

    void setVisibilitySource(VisibilitySource visibilitySource);

    void onAdLoaded(View view);
}
