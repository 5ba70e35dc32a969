// Stand-in for the BidMachine SDK's (obfuscated) unified fullscreen ad listener io.bidmachine.unified.rUOo_2.
package io.bidmachine.unified;

import android.view.View;

import io.bidmachine.core.VisibilitySource;

public interface rUOo_2 {

    void setVisibilitySource(VisibilitySource visibilitySource);

    void onAdLoaded(View view);
}
