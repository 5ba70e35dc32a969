// Stand-in for the BidMachine SDK's tracking event type (io.bidmachine.TrackEventType).
package io.bidmachine;

public enum TrackEventType {
    Load, Show, Click, Close
}
