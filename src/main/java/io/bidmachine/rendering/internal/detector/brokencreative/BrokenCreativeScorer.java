/*
 * Stateless singleton that turns a boolean condition into a numeric score, 1.0 or 0.0.
 */
package io.bidmachine.rendering.internal.detector.brokencreative;

public final class BrokenCreativeScorer {

    public static final BrokenCreativeScorer INSTANCE = new BrokenCreativeScorer();

    private BrokenCreativeScorer() {
    }

    public final double booleanToScore(boolean condition) {
        return condition ? 1.0 : 0.0;
    }
}
