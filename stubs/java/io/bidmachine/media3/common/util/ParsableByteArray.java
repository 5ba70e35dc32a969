// Stand-in for BidMachine's copy of Media3's ParsableByteArray: reset, getData and big-endian readUnsignedInt.
package io.bidmachine.media3.common.util;

public final class ParsableByteArray {

    private byte[] data;
    private int position;

    public ParsableByteArray(int limit) {
        data = new byte[limit];
    }

    /**
     * Media3 also records limit here; this stub only grows and rewinds.
     */
    public void reset(int limit) {
        if (data.length < limit) {
            data = new byte[limit];
        }
        position = 0;
    }

    public byte[] getData() {
        return data;
    }

    public long readUnsignedInt() {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (data[position++] & 0xFF);
        }
        return value;
    }
}
