// Stand-in for the BidMachine SDK's unified fullscreen loading type
// (io.bidmachine.unified.UnifiedFullscreenLoadingType).
package io.bidmachine.unified;

public class UnifiedFullscreenLoadingType {
}
