// Stand-in for the BidMachine SDK's unified ad load params (io.bidmachine.unified.UnifiedAdLoadParams).
package io.bidmachine.unified;

public class UnifiedAdLoadParams {
}
