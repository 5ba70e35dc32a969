// Stand-in for the BidMachine SDK's MRAID screen metrics (io.bidmachine.iab.mraid.MraidScreenMetrics).
package io.bidmachine.iab.mraid;

public class MraidScreenMetrics {
}
