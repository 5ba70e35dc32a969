// Stand-in for BidMachine's copy of Media3's ExtractorInput: peeking ahead and reading (-1 at the end).
package io.bidmachine.media3.extractor;

import java.io.IOException;

public interface ExtractorInput {

    void peekFully(byte[] target, int offset, int length) throws IOException;

    void advancePeekPosition(int length) throws IOException;

    int read(byte[] target, int offset, int length) throws IOException;
}
