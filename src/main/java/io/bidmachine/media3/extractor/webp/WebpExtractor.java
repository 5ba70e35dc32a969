/*
 * Detects a WebP file by peeking at its RIFF header. It then hands initialization, reading and
 * seeking unchanged to a SingleSampleExtractor set up with the image/webp type.
 */
package io.bidmachine.media3.extractor.webp;

import io.bidmachine.media3.common.util.ParsableByteArray;
import io.bidmachine.media3.common.util.UnstableApi;
import io.bidmachine.media3.extractor.Extractor;
import io.bidmachine.media3.extractor.ExtractorInput;
import io.bidmachine.media3.extractor.ExtractorOutput;
import io.bidmachine.media3.extractor.PositionHolder;
import io.bidmachine.media3.extractor.SingleSampleExtractor;

import java.io.IOException;

/** Extracts Webp bitmap data. */
@UnstableApi
public final class WebpExtractor implements Extractor {

  /**
   * Holds all reading state; this class adds only the header check in sniff.
   */
  private final SingleSampleExtractor reader = new SingleSampleExtractor(-1, -1, "image/webp");

  /**
   * Four-byte buffer that sniff reuses for each header word it peeks.
   */
  private final ParsableByteArray scratch = new ParsableByteArray(4);

  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    // reset(4) rewinds the read position, so readUnsignedInt reads the freshly peeked bytes as one
    // big-endian value.
    scratch.reset(4);
    input.peekFully(scratch.getData(), 0, 4);
    if (scratch.readUnsignedInt() != 0x52494646L) {
      // Not RIFF
      return false;
    }

    // peekFully has already moved past the tag, so this skips bytes 4 to 7 (the RIFF size field),
    // and the next peek reads bytes 8 to 11.
    input.advancePeekPosition(4);
    scratch.reset(4);
    input.peekFully(scratch.getData(), 0, 4);

    // Only the form type after the size field decides the match; the input's peek position is left
    // advanced either way.
    return scratch.readUnsignedInt() == 0x57454250;
  }

  @Override
  public void init(ExtractorOutput output) {
    reader.init(output);
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
    return reader.read(input, seekPosition);
  }

  @Override
  public void seek(long position, long timeUs) {
    reader.seek(position, timeUs);
  }

  @Override
  public void release() {
    // do nothing
  }
}
