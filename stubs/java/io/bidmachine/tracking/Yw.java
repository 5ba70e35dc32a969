// Stand-in for the BidMachine SDK's (obfuscated) tracker base interface io.bidmachine.tracking.Yw.
package io.bidmachine.tracking;

public interface Yw {
}
