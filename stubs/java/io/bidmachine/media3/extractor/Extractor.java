// Stand-in for BidMachine's copy of Media3's Extractor interface.
package io.bidmachine.media3.extractor;

import java.io.IOException;

public interface Extractor {

    /**
     * Unlike Media3's Extractor, this stub has no RESULT_SEEK (1), the read result that asks the
     * caller to seek.
     */
    int RESULT_CONTINUE = 0;
    int RESULT_END_OF_INPUT = -1;

    boolean sniff(ExtractorInput input) throws IOException;

    void init(ExtractorOutput output);

    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException;

    void seek(long position, long timeUs);

    void release();
}
