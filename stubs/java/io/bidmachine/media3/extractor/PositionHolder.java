// Stand-in for BidMachine's copy of Media3's PositionHolder.
package io.bidmachine.media3.extractor;

public final class PositionHolder {

    public long position;
}
