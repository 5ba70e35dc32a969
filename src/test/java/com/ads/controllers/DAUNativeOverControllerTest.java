/*
 * Robolectric tests for DAUNativeOverController's audio ad modes and suppression rules. Each
 * controller is built from a config whose custom params carry audio_ads_mode_control and,
 * optionally, audio_ads_game_parameter; it loads at once and reports every callback into one list,
 * while simulated seconds are advanced on the main looper. A system property sets the stub audio
 * length and is cleared after each test. Mode 2 repeats on a timer after each close, mode 1
 * depends on the interstitial show count kept by AdManager, and the game's home screen and the
 * remove-ads flag block showing.
 */
package com.ads.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.stats.StatisticFilter;

import com.common.common.utils.SharedPreferencesUtil;
import com.jh.sdk.AdManager;
import com.jh.utils.AdsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ads.NativeOverCallback;
import config.AdPlatformRequest;
import config.NativeOverConfig;

@RunWith(RobolectricTestRunner.class)
public class DAUNativeOverControllerTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Loads right away by draining the looper, so each returned controller has already logged
     * "loaded".
     */
    private DAUNativeOverController audio(String modeControl, String gameParameter) {
        NativeOverConfig config = new NativeOverConfig();
        config.adzCode = "NATIVE_OVER";
        config.customParams.put("audio_ads_mode_control", modeControl);
        if (gameParameter != null) {
            config.customParams.put("audio_ads_game_parameter", gameParameter);
        }
        config.adPlatDistribConfigs.add(new AdPlatformRequest(903, "app,unit", 1));
        DAUNativeOverController controller = new DAUNativeOverController(config, RuntimeEnvironment.getApplication(), new NativeOverCallback() {
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onShowAd() { events.add("shown"); }
            // Messages are trimmed so assertions match them without trailing spaces.
            public void onShowAdError(String msg) { events.add("error:" + msg.trim()); }
            public void onClickAd() { events.add("clicked"); }
            public void onCloseAd() { events.add("closed"); }
        });
        controller.requestAdapters();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.ads.audioMillis");
    }

    /** Mode 2 shows N s after show() and again M s after each close; mode 1 waits for M interstitial shows. */
    @Test
    public void modeTwoRepeatsAfterCloseAndModeOneWaitsForShowCount() {
        // The stub audio ad lasts one second before it closes.
        System.setProperty("stubs.ads.audioMillis", "1000");
        // With 2_1_2 the first show comes 1 s after show(), the audio closes 1 s later and
        // reloads, and the next show comes 2 s after that close, giving loaded, shown, closed,
        // loaded, shown.
        DAUNativeOverController modeTwo = audio("2_1_2", null);
        modeTwo.show();
        seconds(1);
        seconds(1);
        seconds(2);
        assertEquals("[loaded, shown, closed, loaded, shown]", events.toString());
        modeTwo.close();

        events.clear();
        // Mode 1 starts from zero recorded interstitial shows, below the 2 required by 1_1_2, so
        // the first show ends in an error.
        AdManager.getInstance().setAudioAdsRecordShowInt(0);
        DAUNativeOverController modeOne = audio("1_1_2", null);
        modeOne.show();
        seconds(1);
        // With the count at 2 the next show goes through, and the count resets to 0.
        AdManager.getInstance().setAudioAdsRecordShowInt(2);
        modeOne.show();
        seconds(1);
        assertEquals("[loaded, error:方式1 未到达应该展示的插屏数据 不展示, shown]", events.toString());
        assertEquals(0, AdManager.getInstance().getAudioAdsRecordShowInt());
    }

    /** Not on the game's home screen and not while remove-ads is bought; unbought by default. */
    @Test
    public void suppressedOnHomeScreenAndWhileRemoveAdsIsPurchased() {
        HashMap<String, Object> game = new HashMap<>();
        game.put("game_name", "GameHome");
        // Records the current game as GameHome, which the controller treats as the home screen.
        StatisticFilter.getInstance().track("start", game);
        DAUNativeOverController home = audio("2_1_2", null);
        home.show();
        seconds(1);
        assertEquals(2, events.size());
        assertTrue(events.get(1).contains("isGameHome true"));
        // Switches the game back so the home rule doesn't block the remove-ads check below.
        game.put("game_name", "Puzzle");
        StatisticFilter.getInstance().track("start", game);

        events.clear();
        assertFalse(AdsUtils.isOpenRemoveAds());
        DAUNativeOverController bought = audio("2_1_2", null);
        // The flag is set after loading but before the show, and it still blocks that show.
        SharedPreferencesUtil.getInstance().setBoolean(AdsUtils.KEY_REMOVE_ADS, true);
        bought.show();
        seconds(1);
        assertEquals("[loaded, error:remove ads]", events.toString());
    }
}
