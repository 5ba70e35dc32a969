// Stand-in for the BidMachine SDK's tracker base interface (io.bidmachine.tracking.Tracker).
package io.bidmachine.tracking;

public interface Tracker {
}
