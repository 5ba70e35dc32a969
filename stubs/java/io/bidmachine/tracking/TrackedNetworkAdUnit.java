// Stand-in for the BidMachine SDK's tracked network ad unit (io.bidmachine.tracking.TrackedNetworkAdUnit).
package io.bidmachine.tracking;

public class TrackedNetworkAdUnit {
}
