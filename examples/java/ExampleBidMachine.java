import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.view.*;

import com.inmobi.media.RetryLoadCallback;
import com.inmobi.media.RetryLoader;
import com.yandex.div.core.expression.variables.ListValidatorFunction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;

import io.bidmachine.NetworkAdUnit;
import io.bidmachine.ads.networks.gam_dynamic.AdHolder;
import io.bidmachine.ads.networks.gam_dynamic.GamDynamicNetwork;
import io.bidmachine.iab.mraid.ClickJsCommand;
import io.bidmachine.iab.mraid.TapGestureDetector;
import io.bidmachine.internal.*;
import io.bidmachine.media3.extractor.*;
import io.bidmachine.media3.extractor.webp.WebpExtractor;
import io.bidmachine.rendering.AdRepository;
import io.bidmachine.rendering.internal.adform.AdFormFactory;
import io.bidmachine.rendering.internal.adform.AdformVideoListener;
import io.bidmachine.rendering.internal.adform.video.player.PlayerListener;
import io.bidmachine.rendering.internal.adform.video.player.exo.ExoVideoPlayer;
import io.bidmachine.rendering.internal.deeplinkprocessor.PlayStoreLinksKt;
import io.bidmachine.rendering.internal.event.EventCallback;
import io.bidmachine.rendering.internal.view.PercentRelativeLayout;
import io.bidmachine.rendering.measurer.*;
import io.bidmachine.rendering.model.*;
import io.bidmachine.unified.UnifiedBannerAdListener;
import io.bidmachine.unified.UnifiedFullscreenAd;
import io.bidmachine.unified.UnifiedFullscreenAdListener;
import io.bidmachine.util.BidMachineUtils;
import io.bidmachine.util.SafeRunnable;

// Drives the io.bidmachine, InMobi and DivKit pieces once each, as the SDK core would, printing what happens.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExampleBidMachine {

    private final Context context = RuntimeEnvironment.getApplication();

    private static <T> T printing(Class<T> type, String name) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            if (!m.getName().equals("onProgress")) {
                System.out.println(name + "." + m.getName() + (args == null || args.length < 2 ? "" : " " + args[1]));
            }
            return null;
        }));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void run() throws Throwable {
        System.out.println("== GAM dynamic (loader stand-in)");
        GamDynamicNetwork gam = new GamDynamicNetwork(context);
        UnifiedFullscreenAd interstitial = gam.createInterstitialAd();
        interstitial.load(null, printing(UnifiedFullscreenAdListener.class, "interstitial"), null, null,
                new NetworkAdUnit("gam-inter", 2.5, true, Collections.singletonMap("bm_pf", "2.50")));
        System.out.println("custom params " + interstitial.getCustomParams());
        interstitial.pause();
        interstitial.destroy();
        AdHolder banner = gam.createBannerAd();
        banner.load(null, printing(UnifiedBannerAdListener.class, "banner"), null, null,
                new NetworkAdUnit("gam-banner", 1.0, false, Collections.emptyMap()));
        System.out.println("banner view " + banner.getAdView());
        banner.destroy();

        System.out.println("== Privacy session");
        PrivacyManager privacy = new PrivacyManager();
        privacy.setPublisherSettings(new PublisherPrivacySettings(true, null, true, false, "1YYN"));
        System.out.println(privacy.createSession("session-1", null).getRestrictions());

        System.out.println("== Video (ExoPlayer stand-in, 4 s)");
        ExoVideoPlayer video = new ExoVideoPlayer(context);
        video.setListener(printing(PlayerListener.class, "video"));
        video.setDataSource(Uri.parse("https://cdn.example/ad.mp4"));
        video.prepare();
        idle(10);
        video.play();
        idle(1200);
        video.pause();
        video.play();
        video.mute(null);
        idle(3000);
        video.destroy();

        System.out.println("== WebP");
        byte[] webp = "RIFF\u0004\u0000\u0000\u0000WEBP".getBytes(StandardCharsets.ISO_8859_1);
        WebpExtractor extractor = new WebpExtractor();
        System.out.println("sniff " + extractor.sniff(new DefaultExtractorInput(webp)));
        extractor.init((mime, data) -> System.out.println("sample " + mime + " " + data.length + " bytes"));
        extractor.read(new DefaultExtractorInput(webp), new PositionHolder());

        System.out.println("== Ad forms");
        AdFormFactory forms = new AdFormFactory(context, new AdRepository() {});
        MeasurerFactory measurers = new MeasurerFactory() {
            public HtmlMeasurer createHtmlMeasurer(Context c, String vendor, String p) {
                if (vendor.equals("broken")) throw new IllegalStateException();
                return new HtmlMeasurer() {};
            }

            public VideoMeasurer createVideoMeasurer(Context c, String vendor, String p) {
                return null;
            }
        };
        for (AdElementType type : AdElementType.values()) {
            System.out.println(type + " -> " + forms.createAdForm(new Object(), new AdElementParams(type, measurers,
                            Arrays.asList(new ScreenMetrics("omid", "v"), new ScreenMetrics("broken", "v")), null),
                    printing(AdformVideoListener.class, "form"),
                    new EventCallback() {}, null).getClass().getSimpleName());
        }

        System.out.println("== MRAID click and tap");
        ClickJsCommand click = new ClickJsCommand();
        click.setScriptConfigs(Collections.singletonList(new ScriptConfig("sclck")));
        System.out.println(click.build(new PointF(12f, 34f)));
        TapGestureDetector tap = new TapGestureDetector(context);
        tap.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0));
        tap.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 1f, 1f, 0));
        System.out.println("tapped " + tap.hasTapped());

        System.out.println("== Deep link");
        System.out.println(PlayStoreLinksKt.toInlineInstallUri(Uri.parse("market://details?id=com.example.game")));

        System.out.println("== Percent layout");
        PercentRelativeLayout layout = new PercentRelativeLayout(context);
        LayoutConfig config = new LayoutConfig();
        config.setWidthPercent(0.5f);
        PercentRelativeLayout.PercentLayoutParams params = new PercentRelativeLayout.PercentLayoutParams(-1, 200);
        params.applyLayout(context, config, Collections.emptyList());
        View child = new View(context);
        layout.addView(child, params);
        int exactly1000 = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        layout.measure(exactly1000, exactly1000);
        System.out.println("child " + child.getMeasuredWidth() + "x" + child.getMeasuredHeight());

        System.out.println("== Utilities");
        System.out.println(BidMachineUtils.encodeBase64("bm") + " " + BidMachineUtils.isValidUrl("https://a.example")
                + " " + BidMachineUtils.unwrapJson(new JSONObject("{\"a\":[1,{\"b\":null}]}")));
        ((SafeRunnable) () -> { throw new IllegalStateException("caught by SafeRunnable"); }).run();

        System.out.println("== InMobi retry callback, DivKit list validator");
        RetryLoader loader = new RetryLoader("InMobi", (tag, message) -> System.out.println(tag + ": " + message));
        loader.setRetries(2);
        new RetryLoadCallback(loader).invoke();
        System.out.println("retries " + loader.getRetries());
        ListValidatorFunction validator = new ListValidatorFunction(list -> list != null && !list.isEmpty());
        System.out.println("valid " + validator.isValid(Collections.singletonList("x")) + " " + validator.isValid(null));
    }
}
