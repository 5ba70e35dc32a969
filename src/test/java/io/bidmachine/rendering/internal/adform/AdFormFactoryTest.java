/*
 * Checks that AdFormFactory maps each AdElementType to its form class and builds combined HTML or
 * video measurers from screen metrics. The measurer factory throws for vendor "broken" and returns
 * empty measurers otherwise. metrics puts one broken vendor between two working ones, so a passing
 * run shows that a throwing vendor is skipped rather than failing the form. create supplies a
 * do-nothing listener and callback, since only the form's type, measurers and scripts are checked.
 */
package io.bidmachine.rendering.internal.adform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.bidmachine.rendering.AdRepository;
import io.bidmachine.rendering.internal.adform.countdown.CountdownAdForm;
import io.bidmachine.rendering.internal.adform.html.MraidAdForm;
import io.bidmachine.rendering.internal.adform.image.ImageAdForm;
import io.bidmachine.rendering.internal.adform.label.LabelAdForm;
import io.bidmachine.rendering.internal.adform.progress.ProgressAdForm;
import io.bidmachine.rendering.internal.adform.video.VideoAdForm;
import io.bidmachine.rendering.measurer.CompositeHtmlMeasurer;
import io.bidmachine.rendering.measurer.CompositeVideoMeasurer;
import io.bidmachine.rendering.measurer.HtmlMeasurer;
import io.bidmachine.rendering.measurer.MeasurerFactory;
import io.bidmachine.rendering.measurer.VideoMeasurer;
import io.bidmachine.rendering.model.AdElementParams;
import io.bidmachine.rendering.model.AdElementType;
import io.bidmachine.rendering.model.ScreenMetrics;
import io.bidmachine.rendering.model.ScriptConfig;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdFormFactoryTest {

    /**
     * An empty anonymous AdRepository is enough here; the assertions touch only the forms'
     * classes, measurers and script lists.
     */
    private final AdFormFactory factory = new AdFormFactory(RuntimeEnvironment.getApplication(), new AdRepository() {});

    private final MeasurerFactory measurers = new MeasurerFactory() {
        @Override
        public HtmlMeasurer createHtmlMeasurer(Context context, String vendor, String params) {
            // Throws for "broken", so the tests can see the factory leave that vendor out instead
            // of failing the whole form.
            if (vendor.equals("broken")) throw new IllegalStateException(vendor);
            return new HtmlMeasurer() {};
        }

        @Override
        public VideoMeasurer createVideoMeasurer(Context context, String vendor, String params) {
            if (vendor.equals("broken")) throw new IllegalStateException(vendor);
            return new VideoMeasurer() {};
        }
    };

    /**
     * The middle entry is the broken one; the expected composite size of 2 counts the two working
     * vendors.
     */
    private final List<ScreenMetrics> metrics = Arrays.asList(new ScreenMetrics("omid", "p1"),
            new ScreenMetrics("broken", "p2"), new ScreenMetrics("ias", "p3"));

    private BaseAdForm create(AdElementType type, List<ScriptConfig> scripts) {
        // A dynamic proxy answers every AdformVideoListener call with null, so no listener class
        // has to be written.
        AdformVideoListener listener = (AdformVideoListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdformVideoListener.class}, (proxy, method, args) -> null);
        // new Object() and the final null are passed as they stand. AdElementParams bundles the
        // type, the measurer factory, the metrics and the scripts.
        return factory.createAdForm(new Object(), new AdElementParams(type, measurers, metrics, scripts), listener,
                new io.bidmachine.rendering.internal.event.EventCallback() {}, null);
    }

    @Test
    public void eachElementTypeGivesItsFormWithCombinedMeasurers() {
        List<ScriptConfig> scripts = Collections.singletonList(new ScriptConfig("sclck"));
        MraidAdForm mraid = (MraidAdForm) create(AdElementType.Mraid, scripts);
        // The Mraid form wraps its measurers in a CompositeHtmlMeasurer and keeps the script list
        // that was given to create.
        assertEquals(2, ((CompositeHtmlMeasurer) mraid.getHtmlMeasurer()).getMeasurers().size());
        assertEquals(scripts, mraid.getScriptConfigs());
        // The Video form gets a CompositeVideoMeasurer with the same count of 2.
        VideoAdForm video = (VideoAdForm) create(AdElementType.Video, null);
        assertEquals(2, ((CompositeVideoMeasurer) video.getVideoMeasurer()).getMeasurers().size());
        // The remaining types each give their matching form class.
        assertEquals(ImageAdForm.class, create(AdElementType.Image, null).getClass());
        assertEquals(LabelAdForm.class, create(AdElementType.Label, null).getClass());
        assertEquals(ProgressAdForm.class, create(AdElementType.Progress, null).getClass());
        assertEquals(CountdownAdForm.class, create(AdElementType.Countdown, null).getClass());
    }

    @Test
    public void noMeasurerWithoutFactoryMetricsOrWorkingVendor() {
        List<ScreenMetrics> broken = Collections.singletonList(new ScreenMetrics("broken", "p"));
        // With only a broken vendor, no measurer is made, and null comes back rather than an empty
        // composite.
        assertNull(factory.createHtmlMeasurer(measurers, broken));
        assertNull(factory.createVideoMeasurer(measurers, broken));
        // A null measurer factory or an empty metrics list also gives null.
        assertNull(factory.createHtmlMeasurer(null, metrics));
        assertNull(factory.createVideoMeasurer(measurers, Collections.emptyList()));
    }
}
