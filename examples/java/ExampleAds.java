/*
 * Exercises each ad controller type with slot configs built by hand. Each test names an adzCode
 * and adds one or more platform requests made of an id, comma-separated ids and a price. It then
 * builds the controller with a listener that prints every event, and loads and shows the ad. Time
 * moves only inside wait and run, which idle the main looper, so callbacks the controllers
 * schedule fire inside those calls. The networkBanner test also starts a local bid report server
 * and points ReportManager at it through a system property that it clears at the end.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ads.controllers.BannerAdController;
import com.ads.controllers.CollapsibleBannerController;
import com.ads.controllers.DAUNativeOverController;
import com.ads.controllers.HotSplashController;
import com.ads.controllers.IconController;
import com.ads.controllers.InterstitialController;
import com.ads.controllers.NativeController;
import com.ads.controllers.VideoController;
import com.jh.adapters.AdsSdkInitAdapter;
import com.jh.adapters.AdsSdkManagerAdapter;
import com.jh.utils.ReportManager;
import com.jh.view.NativeGameAdContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import ads.HotSplashListener;
import ads.InterstitialCallback;
import ads.NativeOverCallback;
import app.stats.StatisticFilter;
import config.AdConfigParams;
import config.AdPlatConfig;
import config.AdPlatformRequest;
import config.AdSlotConfig;
import config.InterstitialConfig;
import config.NativeConfig;
import config.NativeOverConfig;
import configs.AdsConfig;
import configs.IconSlotConfig;
import listeners.AdSlotListener;
import listeners.BannerCallbackListener;
import listeners.IconListener;
import server.AdReportServer;

/**
 * The game's ad layer, as the README shows it: build a slot config, create the controller, load,
 * show, and print the callbacks. The slots use the stand-in adapters of stubs/ (platforms 901-903).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleAds {

    /**
     * Fills the common AdsConfig fields for a one-platform slot: the adzCode and a single request
     * for platId with two ids and price 1.5. It changes and returns the same object, so the call
     * can sit inside a constructor argument.
     */
    private static <T extends AdsConfig> T slot(T config, String adzCode, int platId) {
        config.adzCode = adzCode;
        config.adPlatDistribConfigs.add(new AdPlatformRequest(platId, "appId,unitId", 1.5));
        return config;
    }

    /**
     * This advances looper time in whole seconds and runs every task that falls due in that span;
     * no real time passes.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void collapsibleBanner() {
        Application app = RuntimeEnvironment.getApplication();
        AdPlatConfig config = slot(new AdPlatConfig(), "BANNER2", 901);
        config.bannerType = 1;
        config.banRefreshTime = 20;
        CollapsibleBannerController banner = new CollapsibleBannerController(config, app, new BannerCallbackListener() {
            public void onReceiveAdSuccess() { System.out.println("banner: loaded"); }
            public void onReceiveAdFailed(String msg) { System.out.println("banner: load failed " + msg); }
            public void onShowAd() { System.out.println("banner: shown"); }
            public void onClickAd() { System.out.println("banner: clicked"); }
            public void onCloseAd() { System.out.println("banner: closed"); }
        });
        banner.setCollaspBannerShowListener(() -> System.out.println("banner: collapsed after banRefreshTime"));
        // Loading starts here, and the one-second idle lets the adapter report before show is
        // called.
        banner.requestAdapters();
        wait(1);
        banner.show();
        wait(1);
        // The child count of the banner container shows whether the shown ad view was attached.
        System.out.println("banner view holds " + banner.getAdView().getChildCount() + " view(s)");
        // Twenty more seconds reaches the banRefreshTime of 20 set above, so the collapse listener
        // has had its chance to fire before the state is printed.
        wait(20);
        System.out.println("banner showing: " + banner.isCollaspBannerShow());
    }

    @Test
    public void audioAds() {
        Application app = RuntimeEnvironment.getApplication();
        NativeOverConfig config = slot(new NativeOverConfig(), "NATIVE_OVER", 903);
        config.customParams.put("audio_ads_mode_control", "2_5_30");
        DAUNativeOverController audio = new DAUNativeOverController(config, app, new NativeOverCallback() {
            public void onReceiveAdSuccess() { System.out.println("audio: loaded"); }
            public void onShowAd() { System.out.println("audio: playing"); }
            public void onShowAdError(String msg) { System.out.println("audio: not shown: " + msg); }
            public void onClickAd() { System.out.println("audio: clicked"); }
            public void onCloseAd() { System.out.println("audio: finished"); }
        });
        audio.requestAdapters();
        // show comes straight after requestAdapters with no idle, so it runs before any load
        // callback has been delivered.
        audio.show();
        // The two idles advance 40 s in total, in two steps.
        wait(5);
        wait(35);
    }

    @Test
    public void icon() {
        Application app = RuntimeEnvironment.getApplication();
        IconController icon = new IconController(slot(new IconSlotConfig(), "ICON", 902), app, new IconListener() {
            public void onReceiveAdSuccess() { System.out.println("icon: loaded"); }
            public void onShowAd() { System.out.println("icon: shown"); }
            public void onShowAdError(String msg) { System.out.println("icon: not shown: " + msg); }
            public void onClickAd() { System.out.println("icon: clicked"); }
            public void onCloseAd() { System.out.println("icon: closed"); }
        });
        // This slot never calls requestAdapters; show is called twice, one second apart, so the
        // second call sees whatever the first started.
        icon.show();
        wait(1);
        icon.show();
        icon.reportIconClick();
        // This prints the last event StatisticFilter holds right after reportIconClick, to show
        // how the click was recorded.
        System.out.println("icon: click reported as " + StatisticFilter.getInstance().getLastEvent());
        wait(1);
    }

    // The network adapters of com.jh.adapters over the ad-SDK stand-ins (a slot's platform: id, "ad ids", price).

    private static void run(int seconds) {
        // This takes seconds * 10 steps of 100 ms, so run(15) advances 15 s of looper time. The 5
        // ms real sleep in each step lets threads outside the looper post back between steps,
        // which is at least 750 ms of wall time for run(15).
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // On interrupt it stops early and leaves the rest of the looper time unadvanced.
                return;
            }
        }
    }

    /**
     * This shared show-result callback prints which platform was shown and at what price, or why
     * nothing was shown. The interstitial and video tests use it.
     */
    private static final AdSlotListener.ShowCallback SHOW = new AdSlotListener.ShowCallback() {
        public void onTryShowSuccess(String adzCode, double price, int platId, String platName) { System.out.println(adzCode + ": showing " + platName + " (" + platId + ") at " + price); }
        public void onTryShowFailed(String adzCode, String msg) { System.out.println(adzCode + ": not shown: " + msg); }
    };

    /**
     * This shared slot listener prints every slot event keyed by adzCode. The video controller
     * takes it directly, and the interstitial callback forwards to it.
     */
    private static final AdSlotListener GAME = new AdSlotListener() {
        public void onAdLoad(String adzCode) { System.out.println(adzCode + ": loaded"); }
        public void onAdLoadFailed(String adzCode, String msg) { System.out.println(adzCode + ": load failed " + msg); }
        public void onShowAd(String adzCode) { System.out.println(adzCode + ": started"); }
        public void onClickAd(String adzCode) { System.out.println(adzCode + ": clicked"); }
        public void onCloseAd(String adzCode) { System.out.println(adzCode + ": closed"); }
        public void onVideoCompleted(String adzCode) { System.out.println(adzCode + ": completed"); }
        public void onVideoRewarded(String adzCode, String msg) { System.out.println(adzCode + ": reward the player"); }
    };

    @Test
    public void networkBanner() throws Exception {
        Map<String, Double> bids = new HashMap<>();
        bids.put("15", 1.2);
        bids.put("7", 0.9);
        // The report server starts with the bids map of string keys to prices; its notices are
        // printed after the banner has run.
        AdReportServer bidService = AdReportServer.start(bids);
        // A system property points ReportManager at the local server; it is cleared at the end so
        // later tests do not inherit it.
        System.setProperty(ReportManager.SERVER_URL_KEY, bidService.getOrigin());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is initialised with the same app id that the platform 195 request lists first,
        // before any controller exists.
        new AdsSdkInitAdapter().initAdsSdk(game.getApplication(), "vungleAppId");
        AdPlatConfig config = new AdPlatConfig();
        config.adzCode = "BANNER";
        config.skipOutTime = 2;
        config.customParams.put("banner_explore_interval", "1");
        // Four platforms compete at the same price of 0.5, each with its own comma-separated ids.
        config.adPlatDistribConfigs.add(new AdPlatformRequest(880, "maxSdkKey,maxAdUnitId", 0.5));
        config.adPlatDistribConfigs.add(new AdPlatformRequest(789, "mintegralAppId,appKey,unitId", 0.5));
        config.adPlatDistribConfigs.add(new AdPlatformRequest(195, "vungleAppId,placementId", 0.5));
        config.adPlatDistribConfigs.add(new AdPlatformRequest(872, "amazonAppKey,slotUuid", 0.5));
        BannerAdController banner = new BannerAdController(config, game, new BannerCallbackListener() {
            public void onReceiveAdSuccess() { System.out.println("banner: a network filled"); }
            public void onReceiveAdFailed(String msg) { System.out.println("banner: " + msg); }
            public void onShowAd() { System.out.println("banner: shown"); }
            public void onClickAd() { System.out.println("banner: clicked"); }
            public void onCloseAd() { System.out.println("banner: closed"); }
        });
        // load, show and setContentView all run before any looper time passes, so the ad view is
        // attached to the window before any callback runs.
        banner.load();
        banner.show();
        game.setContentView(banner.getAdView());
        run(15);
        // getChildAt(0) returns null for an empty container, so this line assumes some network
        // filled within the 15 s.
        System.out.println("banner view shows " + banner.getAdView().getChildAt(0).getClass().getSimpleName());
        System.out.println("bid notices: " + bidService.getNotices());
        banner.close();
        bidService.stop();
        System.clearProperty(ReportManager.SERVER_URL_KEY);
    }

    @Test
    public void nativeAd() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(game);
        game.setContentView(root);
        NativeConfig config = new NativeConfig();
        config.adzCode = "NATIVE";
        config.adPlatDistribConfigs.add(new AdPlatformRequest(108, "admobNativeUnitId,1", 1.0));
        NativeController nativeAd = new NativeController(config, root, game, new IconListener() {
            public void onReceiveAdSuccess() { System.out.println("native: loaded"); }
            public void onShowAd() { System.out.println("native: shown"); }
            public void onShowAdError(String msg) { System.out.println("native: not shown: " + msg); }
            public void onClickAd() { System.out.println("native: clicked"); }
            public void onCloseAd() { System.out.println("native: closed"); }
        });
        // requestAdapters is called twice, and each call is followed by a second of looper time,
        // so the second request comes after the first has settled.
        nativeAd.requestAdapters();
        run(1);
        nativeAd.requestAdapters();
        run(1);
        // The 600 and 400 size limit goes in with show; the root's child count afterwards shows
        // whether the ad view was added to root.
        nativeAd.show(new NativeGameAdContainer.LimitSize(600, 400));
        run(1);
        System.out.println("native root holds " + root.getChildCount() + " view(s)");
    }

    @Test
    public void hotSplash() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AdConfigParams config = new AdConfigParams();
        config.adzCode = "HOT_SPLASH";
        config.adPlatDistribConfigs.add(new AdPlatformRequest(661, "mintegralAppId,appKey,splashUnitId", 1.0));
        // The splash gets its own FrameLayout that is never attached to the activity, so only its
        // callbacks show what happened.
        HotSplashController splash = new HotSplashController(new FrameLayout(game), config, game, new HotSplashListener() {
            public void onReceiveAdSuccess() { System.out.println("splash: loaded"); }
            public void onReceiveAdFailed(String msg) { System.out.println("splash: load failed " + msg); }
            public void onShowAd() { System.out.println("splash: shown"); }
            public void onClickAd() { System.out.println("splash: clicked"); }
            public void onCloseAd() { System.out.println("splash: closed, back to the game"); }
        });
        splash.requestAdapters();
        run(1);
        splash.show();
        run(2);
    }

    @Test
    public void interstitial() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialConfig config = new InterstitialConfig();
        config.adzCode = "INTERSTITAL";
        // The two platforms have different prices, 1.5 and 1.0, and SHOW reports which one was
        // used and at what price.
        config.adPlatDistribConfigs.add(new AdPlatformRequest(393, "pangleAppKey,placementId", 1.5));
        config.adPlatDistribConfigs.add(new AdPlatformRequest(111, "vungleAppId,placementId", 1.0));
        InterstitialController inters = new InterstitialController(config, game, new InterstitialCallback() {
            // Each event is forwarded to GAME, so interstitial and video output print in the same
            // format.
            public void onAdLoad(String adzCode) { GAME.onAdLoad(adzCode); }
            public void onAdLoadFailed(String adzCode, String msg) { GAME.onAdLoadFailed(adzCode, msg); }
            public void onShowAd(String adzCode) { GAME.onShowAd(adzCode); }
            public void onClickAd(String adzCode) { GAME.onClickAd(adzCode); }
            public void onCloseAd(String adzCode) { GAME.onCloseAd(adzCode); }
        });
        inters.requestAdapters();
        run(1);
        inters.show(SHOW);
        run(2);
    }

    @Test
    public void rewardedVideo() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is initialised with the app id that the platform 420 request lists first.
        new AdsSdkManagerAdapter().initAdsSdk(game.getApplication(), "adSurgeAppId");
        AdSlotConfig config = new AdSlotConfig();
        config.adzCode = "VIDEO";
        config.adPlatDistribConfigs.add(new AdPlatformRequest(241, "mintegralAppId,appKey,videoUnitId", 1.0));
        config.adPlatDistribConfigs.add(new AdPlatformRequest(420, "adSurgeAppId,unitId", 0.8));
        // VideoController takes the shared AdSlotListener directly, so no adapter class is written
        // here.
        VideoController video = new VideoController(config, game, GAME);
        video.requestAdapters();
        run(1);
        video.show(SHOW);
        run(2);
    }
}
