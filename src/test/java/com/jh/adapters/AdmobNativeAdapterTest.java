package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import listener.NativeAdListener2;

@RunWith(RobolectricTestRunner.class)
public class AdmobNativeAdapterTest {

    /** Job 34: a native slot loads an AdMob native ad and renders it into the game's container. */
    @Test
    public void nativeAdIsRenderedIntoTheGameContainerAndClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        final List<String> events = new ArrayList<>();
        NativeAdListener2 listener = new NativeAdListener2() {
            public void onBidPrice(NativeAdapter a) { events.add("bid"); }
            public void onClickAd(NativeAdapter a) { events.add("click"); }
            public void onCloseAd(NativeAdapter a) { events.add("close"); }
            public void onReceiveAdFailed(NativeAdapter a, String msg) { events.add("failed " + msg); }
            public void onReceiveAdSuccess(NativeAdapter a) { events.add("loaded"); }
            public void onShowAd(NativeAdapter a) { events.add("show"); }
        };
        AdmobNativeAdapter adapter = new AdmobNativeAdapter(container, activity, new NativeConfig(),
                new AdPlatformRequest(AdmobNativeAdapter.ADPLAT_ID, "ca-app-pub-1/2,1", 1.0), listener);

        // The first request only starts the SDK; the slot asks again.
        assertFalse(adapter.startRequestAd());
        assertTrue(adapter.startRequestAd());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isLoaded());

        adapter.startShowAd(new NativeGameAdContainer.LimitSize(600, 400));
        shadowOf(Looper.getMainLooper()).idle();
        NativeAdView adView = (NativeAdView) container.getChildAt(0);
        assertEquals(600, adView.getLayoutParams().width);
        ViewGroup column = (ViewGroup) adView.getChildAt(0);
        TextView title = find(column, "AdMob ca-app-pub-1/2");
        title.performClick();
        find(column, "X").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loaded, show, click, close]", events.toString());
        assertEquals(0, container.getChildCount());
    }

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
