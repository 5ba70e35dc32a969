// Stand-in for BidMachine's copy of Media3's PlaybackException.
package io.bidmachine.media3.common;

public class PlaybackException extends Exception {

    /**
     * Media3's public constructor also takes a cause and an error code.
     */
    public PlaybackException(String message) {
        super(message);
    }
}
