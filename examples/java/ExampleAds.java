import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ads.controllers.CollapsibleBannerController;
import com.ads.controllers.DAUNativeOverController;
import com.ads.controllers.IconController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ads.NativeOverCallback;
import app.stats.StatisticFilter;
import config.AdPlatConfig;
import config.AdPlatformRequest;
import config.NativeOverConfig;
import configs.AdConfig3;
import configs.IconSlotConfig;
import listeners.BannerCallbackListener;
import listeners.IconListener;

/**
 * The game's ad layer, as the README shows it: build a slot config, create the controller, load,
 * show, and print the callbacks. The slots use the stand-in adapters of stubs/ (platforms 901-903).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleAds {

    private static <T extends AdConfig3> T slot(T config, String adzCode, int platId) {
        config.adzCode = adzCode;
        config.adPlatDistribConfigs.add(new AdPlatformRequest(platId, "appId,unitId", 1.5));
        return config;
    }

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
        banner.requestAdapters();
        wait(1);
        banner.show();
        wait(1);
        System.out.println("banner view holds " + banner.getAdView().getChildCount() + " view(s)");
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
        audio.show();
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
        icon.show();
        wait(1);
        icon.show();
        icon.reportIconClick();
        System.out.println("icon: click reported as " + StatisticFilter.getInstance().getLastEvent());
        wait(1);
    }
}
