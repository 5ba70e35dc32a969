/*
 * Single-method listener that is handed a CreativeReport for a broken creative.
 */
package io.bidmachine.rendering.internal.detector.brokencreative;

import io.bidmachine.rendering.model.CreativeReport;

public interface BrokenCreativeListener {

    void onBrokenCreative(CreativeReport creativeReport);
}
