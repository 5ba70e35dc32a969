// Stand-in for the BidMachine SDK's IAB callback (io.bidmachine.iab.utils.IabCallback).
package io.bidmachine.iab.utils;

public interface IabCallback {
}
