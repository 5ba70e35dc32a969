// Stand-in for BidMachine's copy of the Media3 annotation io.bidmachine.media3.common.util.UnstableApi.
package io.bidmachine.media3.common.util;

public @interface UnstableApi {
}
