// Stand-in for BidMachine's copy of Media3's SingleSampleExtractor: the whole input becomes one sample.
package io.bidmachine.media3.extractor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SingleSampleExtractor implements Extractor {

    private final String mimeType;
    private ExtractorOutput output;
    private boolean done;

    public SingleSampleExtractor(int fileSignature, int fileSignatureLength, String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public boolean sniff(ExtractorInput input) {
        // This always returns true and ignores the signature, whereas Media3 peeks the first bytes
        // and accepts only a matching signature.
        return true;
    }

    @Override
    public void init(ExtractorOutput output) {
        this.output = output;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        if (!done) {
            ByteArrayOutputStream sample = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer, 0, buffer.length)) != -1) {
                sample.write(buffer, 0, count);
            }
            done = true;
            output.onSample(mimeType, sample.toByteArray());
        }
        return RESULT_END_OF_INPUT;
    }

    @Override
    public void seek(long position, long timeUs) {
        done = position != 0 && done;
    }

    @Override
    public void release() {
    }
}
