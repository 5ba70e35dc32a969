/*
 * Checks, under Robolectric, how PercentRelativeLayout turns a LayoutConfig into RelativeLayout
 * rules and margins, and what sizes its percents give when measured. Anchors are looked up by id
 * in the AnimationTarget list passed to applyLayout, which the targets helper builds from one view
 * and one id. The first test applies a config to params, adds them to a padded layout and measures
 * it with exact specs, so sizes can be checked in pixels. The second checks that a sized child
 * anchored on both sides to unknown ids is centred.
 */
package io.bidmachine.rendering.internal.view;

import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.BELOW;
import static android.widget.RelativeLayout.CENTER_HORIZONTAL;
import static android.widget.RelativeLayout.TRUE;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import io.bidmachine.rendering.internal.AnimationTarget;
import io.bidmachine.rendering.model.LayoutConfig;
import io.bidmachine.rendering.model.SideAnchor;
import io.bidmachine.rendering.model.SideType;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PercentLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps one view in a one-element target list whose config yields only the given id, so an
     * anchor naming that id resolves to this view and any other id finds nothing.
     */
    private static List<AnimationTarget> targets(View view, String id) {
        return Collections.singletonList(new AnimationTarget() {
            @Override
            public Config getConfig() {
                return () -> id;
            }

            @Override
            public View getView() {
                return view;
            }
        });
    }

    /**
     * An EXACTLY spec fixes the parent at the given size, so the expected child sizes below follow
     * from fixed numbers.
     */
    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void percentSizesAnchorsOffsetsAndAspectRatio() {
        View logo = new View(context);
        // A BELOW rule stores the anchor view's id, so the anchor on "logo" must show up as 7.
        logo.setId(7);
        LayoutConfig config = new LayoutConfig();
        config.setWidthPercent(0.5f);
        config.setHeightPercent(0.25f);
        config.setTopAnchor(new SideAnchor("logo", SideType.Bottom));
        // No target has the id "missing", so the left anchor falls back to the parent edge and
        // gives ALIGN_PARENT_LEFT.
        config.setLeftAnchor(new SideAnchor("missing", SideType.Left));
        // At Robolectric's default density one dp is one pixel, so the margins equal the offsets:
        // left and top keep their sign, while right and bottom come out negated.
        config.setOffsetsDp(new int[]{10, 20, 30, 40, 0, 0});
        PercentRelativeLayout.PercentLayoutParams params =
                new PercentRelativeLayout.PercentLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300);
        params.applyLayout(context, config, targets(logo, "logo"));
        assertEquals(7, params.getRules()[BELOW]);
        assertEquals(TRUE, params.getRules()[ALIGN_PARENT_LEFT]);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(-30, params.rightMargin);
        assertEquals(-40, params.bottomMargin);

        PercentRelativeLayout layout = new PercentRelativeLayout(context);
        layout.setPadding(50, 0, 50, 0);
        View child = new View(context);
        layout.addView(logo, new ViewGroup.LayoutParams(100, 100));
        layout.addView(child, params);
        // Width: the params ask for MATCH_PARENT, so the percent applies to 1000 px less 50 + 50
        // padding, 0.5 × 900 = 450. Height: the params declare 300 px, and the test expects a
        // quarter of that, 75, not a quarter of the 800 px parent.
        layout.measure(exactly(1000), exactly(800));
        assertEquals(450, child.getMeasuredWidth());
        assertEquals(75, child.getMeasuredHeight());

        // a WRAP_CONTENT child's percent is of its own unscaled size, however often it is measured
        View wrapped = new View(context);
        PercentRelativeLayout.PercentLayoutParams wrap = new PercentRelativeLayout.PercentLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wrap.setWidthPercent(0.5f);
        layout.addView(wrapped, wrap);
        // Three passes check that the percent is not applied again to an already scaled width: an
        // unscaled wrap width of 900 must give 450 each time, not 225 on a later pass.
        for (int i = 0; i < 3; i++) {
            layout.measure(exactly(1000), exactly(800));
        }
        assertEquals(450, wrapped.getMeasuredWidth());

        AspectRatioTextureView video = new AspectRatioTextureView(context);
        video.setVideoAspectRatio(2f);
        // With a ratio of 2 in a square 1000 px box, the width is kept and the height becomes 1000
        // / 2 = 500.
        video.measure(exactly(1000), exactly(1000));
        assertEquals(1000, video.getMeasuredWidth());
        assertEquals(500, video.getMeasuredHeight());
    }

    @Test
    public void sizedChildPinnedToBothParentEdgesIsCentred() {
        LayoutConfig config = new LayoutConfig();
        config.setWidthPercent(0.5f);
        config.setLeftAnchor(new SideAnchor("none", SideType.Left));
        config.setRightAnchor(new SideAnchor("none", SideType.Right));
        PercentRelativeLayout.PercentLayoutParams params = new PercentRelativeLayout.PercentLayoutParams(200, 100);
        params.applyLayout(context, config, Collections.emptyList());
        // Two parent-edge anchors on a child with a fixed 200 px width become one
        // CENTER_HORIZONTAL rule. The edge rules stay 0, the RelativeLayout value for a rule that
        // is not set.
        assertEquals(TRUE, params.getRules()[CENTER_HORIZONTAL]);
        assertEquals(0, params.getRules()[ALIGN_PARENT_LEFT]);
        assertEquals(0, params.getRules()[ALIGN_PARENT_RIGHT]);
    }
}
