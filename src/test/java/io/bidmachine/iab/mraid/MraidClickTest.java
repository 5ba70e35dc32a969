/*
 * Checks two MRAID helpers. ClickJsCommand builds click JavaScript for a point, and its output
 * depends on the script configs set on it. TapGestureDetector records whether a touch sequence
 * made a tap; it is fed MotionEvents while the main-looper clock is advanced.
 */
package io.bidmachine.iab.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.Arrays;

import io.bidmachine.rendering.model.ScriptConfig;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MraidClickTest {

    @Test
    public void clickScriptWithAndWithoutSclckAndTapDetection() {
        ClickJsCommand command = new ClickJsCommand();
        // Without script configs, the command builds a function that finds the element at the
        // point. The function is called with the coordinates as floats, e.g. (10.0, 20.0).
        String fallback = command.build(new PointF(10f, 20f));
        assertTrue(fallback.contains("document.elementFromPoint(x, y)"));
        assertTrue(fallback.endsWith("})(10.0, 20.0)"));
        // An argument that is not a PointF gives an empty script.
        assertEquals("", command.build("no point"));
        // Once a config named sclck is in the list, even among others, the script calls
        // window.sclck with the coordinates directly. Setting null brings back the fallback text.
        command.setScriptConfigs(Arrays.asList(new ScriptConfig("mraid"), new ScriptConfig("sclck")));
        assertEquals("window.sclck(10.0, 20.0)", command.build(new PointF(10f, 20f)));
        command.setScriptConfigs(null);
        assertEquals(fallback, command.build(new PointF(10f, 20f)));

        TapGestureDetector detector = new TapGestureDetector(RuntimeEnvironment.getApplication());
        long down = SystemClock.uptimeMillis();
        // Down and up share one downTime and the same position, so the detector sees a press that
        // never moves.
        detector.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5f, 5f, 0));
        // held past the long-press timeout: long press is off, so lifting still counts as a tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(detector.hasTapped());
        detector.onTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0));
        assertTrue(detector.hasTapped());
        // After the tap, getTapTimeMillis is positive, and resetTap clears hasTapped.
        assertTrue(detector.getTapTimeMillis() > 0);
        detector.resetTap();
        assertFalse(detector.hasTapped());
    }
}
