// Stand-in for the BidMachine SDK's unified banner loading type (io.bidmachine.unified.UnifiedBannerLoadingType).
package io.bidmachine.unified;

public class UnifiedBannerLoadingType {
}
