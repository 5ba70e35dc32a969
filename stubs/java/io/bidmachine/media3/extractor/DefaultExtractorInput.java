// Stand-in for BidMachine's copy of Media3's DefaultExtractorInput, here over a byte array.
package io.bidmachine.media3.extractor;

import java.io.EOFException;

public final class DefaultExtractorInput implements ExtractorInput {

    private final byte[] data;
    private int position;
    private int peekPosition;

    public DefaultExtractorInput(byte[] data) {
        this.data = data;
    }

    @Override
    public void peekFully(byte[] target, int offset, int length) throws EOFException {
        advancePeekPosition(length);
        System.arraycopy(data, peekPosition - length, target, offset, length);
    }

    @Override
    public void advancePeekPosition(int length) throws EOFException {
        if (peekPosition + length > data.length) {
            throw new EOFException();
        }
        peekPosition += length;
    }

    @Override
    public int read(byte[] target, int offset, int length) {
        if (position == data.length) {
            return -1;
        }
        int count = Math.min(length, data.length - position);
        System.arraycopy(data, position, target, offset, count);
        position += count;
        peekPosition = position;
        return count;
    }
}
