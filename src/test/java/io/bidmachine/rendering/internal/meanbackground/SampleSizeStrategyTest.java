/*
 * Checks BrokenCreativeScorer's boolean-to-score mapping and FixedSampleSizeStrategy's sample
 * size, with 8 passed as the third argument throughout.
 */
package io.bidmachine.rendering.internal.meanbackground;

import static org.junit.Assert.assertEquals;

import io.bidmachine.rendering.internal.detector.brokencreative.BrokenCreativeScorer;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SampleSizeStrategyTest {

    @Test
    public void brokenCreativeScoreAndFixedSampleSize() {
        assertEquals(1.0, BrokenCreativeScorer.INSTANCE.booleanToScore(true), 0.0);
        assertEquals(0.0, BrokenCreativeScorer.INSTANCE.booleanToScore(false), 0.0);
        SampleSizeStrategy strategy = new SampleSizeStrategy.FixedSampleSizeStrategy(100);
        // With 100 as the fixed value, 200 by 50 gives 4 and 10 by 10 gives 1. 1000 by 1000 gives
        // 8, equal to the third argument, so that argument bounds the result.
        assertEquals(4, strategy.computeSampleSize(200, 50, 8));
        assertEquals(1, strategy.computeSampleSize(10, 10, 8));
        assertEquals(8, strategy.computeSampleSize(1000, 1000, 8));
    }
}
