/*
 * Runs a NativeController with one AdMob entry through request, failed show, request, show, click
 * and close. The first show comes before any ad has loaded. The second renders a NativeAdView into
 * the game's root layout. Taps on the ad's label and its close control follow. The listener's
 * ordered events and the emptied root are then checked.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.controllers.NativeController;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jh.view.NativeGameAdContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import config.AdPlatformRequest;
import config.NativeConfig;
import listeners.IconListener;

@RunWith(RobolectricTestRunner.class)
public class AdmobNativeAdapterTest {

    /** The native slot loads an AdMob native ad, renders it into the game's root, and passes on its click and close. */
    @Test
    public void nativeSlotRendersAdmobAdIntoTheGameRootAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        // The root is set as the content view, so the ad view added to it lives in the activity.
        activity.setContentView(root);
        final List<String> events = new ArrayList<>();
        NativeConfig config = new NativeConfig();
        config.adzCode = "NATIVE";
        // One platform entry at rate 1.0. The rendered label below shows the id text before the
        // comma.
        config.adPlatDistribConfigs.add(new AdPlatformRequest(AdmobNativeAdapter.ADPLAT_ID, "ca-app-pub-1/2,1", 1.0));
        NativeController controller = new NativeController(config, root, activity, new IconListener() {
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onShowAd() { events.add("show"); }
            public void onShowAdError(String msg) { events.add("not shown " + msg); }
            public void onClickAd() { events.add("click"); }
            public void onCloseAd() { events.add("close"); }
        });

        // The first request only starts the SDK; the slot asks again.
        controller.requestAdapters();
        // No ad has loaded yet, so this show fails and gives the first event, not shown isLoaded
        // false.
        controller.show(new NativeGameAdContainer.LimitSize(600, 400));
        controller.requestAdapters();
        // Idling delivers the load to the listener before the second show.
        shadowOf(Looper.getMainLooper()).idle();
        controller.show(new NativeGameAdContainer.LimitSize(600, 400));
        shadowOf(Looper.getMainLooper()).idle();
        // The rendered ad is the root's first child, and its width follows the LimitSize width of
        // 600.
        NativeAdView adView = (NativeAdView) root.getChildAt(0);
        assertEquals(600, adView.getLayoutParams().width);
        ViewGroup column = (ViewGroup) adView.getChildAt(0);
        // Tapping the label text view counts as a click on the ad; tapping X closes it.
        find(column, "AdMob ca-app-pub-1/2").performClick();
        find(column, "X").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[not shown isLoaded false, loaded, show, click, close]", events.toString());
        // Closing removes the ad view and leaves the root empty.
        assertEquals(0, root.getChildCount());
    }

    /**
     * Searches only the column's direct children for an exact text match. The test fails if none
     * matches.
     */
    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no view " + text);
    }
}
