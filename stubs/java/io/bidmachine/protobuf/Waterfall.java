// Stand-in for the BidMachine SDK's waterfall protobuf message (io.bidmachine.protobuf.Waterfall) with its nested
// configuration and ad unit messages.
package io.bidmachine.protobuf;

public final class Waterfall {

    public static final class Configuration {

        public static final class AdUnit {
        }
    }
}
