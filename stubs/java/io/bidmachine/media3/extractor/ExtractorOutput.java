// Stand-in for BidMachine's copy of Media3's ExtractorOutput, reduced to receiving whole samples.
package io.bidmachine.media3.extractor;

public interface ExtractorOutput {

    /**
     * Media3's output has no such callback; it hands samples to per-track outputs.
     */
    void onSample(String mimeType, byte[] data);
}
