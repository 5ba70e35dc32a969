package io.bidmachine.rendering.internal.meanbackground;

import kotlin.ranges.RangesKt;

/**
 * Strategy interface for computing the sample size used when scaling bitmaps.
 */
public interface SampleSizeStrategy {

    /**
     * Computes the sample size for a bitmap block of given dimensions.
     *
     * @param width  the bitmap block width (in pixels)
     * @param height the bitmap block height (in pixels)
     * @param size   base size to scale
     * @return the sample size to apply
     */
    int computeSampleSize(int width, int height, int size);

    /**
     * Scales the caller's size by how large the block's shorter side is relative to a fixed
     * reference size.
     */
    final class FixedSampleSizeStrategy implements SampleSizeStrategy {

        private final int size;

        public FixedSampleSizeStrategy(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }

        /**
         * Scales the given size by the smaller block side relative to the fixed size,
         * clamped to the range [1, max(1, size)].
         */
        @Override
        public int computeSampleSize(int width, int height, int size) {
            int blockSize = Math.min(width, height);
            // The parameter size shadows the field, so getSize() is the reference. E.g. reference
            // 100, block 200x50, size 8: 8 * 50 / 100 = 4.
            int sampleSize = (int) (size * ((float) blockSize / getSize()));
            return RangesKt.coerceIn(sampleSize, 1, Math.max(1, size));
        }
    }
}
