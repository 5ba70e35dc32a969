// Stand-in for the BidMachine SDK's tracking data type (io.bidmachine.utils.TrackingData).
package io.bidmachine.utils;

public class TrackingData {
}
