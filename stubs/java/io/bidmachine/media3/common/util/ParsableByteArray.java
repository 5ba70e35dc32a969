// Stand-in for BidMachine's (obfuscated) copy of Media3's ParsableByteArray: reset (VQyb), data (o) and
// big-endian readUnsignedInt (y).
package io.bidmachine.media3.common.util;

public final class ParsableByteArray {

    private byte[] data;
    private int position;

    public ParsableByteArray(int limit) {
        data = new byte[limit];
    }

    public void VQyb(int limit) {
        if (data.length < limit) {
            data = new byte[limit];
        }
        position = 0;
    }

    public byte[] o() {
        return data;
    }

    public long y() {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (data[position++] & 0xFF);
        }
        return value;
    }
}
