// Stand-in plumbing shared by the ad-SDK stand-ins (AdMob, Amazon APS, AppLovin MAX, Mintegral, Pangle,
// Vungle, AdSurge): main-thread callbacks, the placeholder ad view, and the settings a test may change.
// Settings (system properties): stubs.ads.fail = comma list of networks whose loads fail ("all" for every
// one); stubs.ads.<network>.price = the price the network bids or earns (default 1.0).
package stubs.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.UUID;

public final class StubAds {
    /** How long a full-screen placeholder stays up before the ad closes itself. */
    public static final long SHOW_MS = 1000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StubAds() {
    }

    public static boolean fails(String network) {
        String fail = System.getProperty("stubs.ads.fail", "");
        return Arrays.asList(fail.split(",")).contains(network) || "all".equals(fail);
    }

    public static double price(String network) {
        try {
            return Double.parseDouble(System.getProperty("stubs.ads." + network + ".price", "1.0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String token(String network) {
        return network + "-" + UUID.randomUUID();
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long ms) {
        MAIN.postDelayed(r, ms);
    }

    public static TextView placeholder(Context ctx, String text) {
        TextView v = new TextView(ctx);
        v.setText(text);
        v.setGravity(Gravity.CENTER);
        v.setBackgroundColor(Color.LTGRAY);
        v.setTextColor(Color.BLACK);
        return v;
    }

    /** Covers the activity with a placeholder; a tap on it is the ad's click. */
    public static View showFullScreen(Activity act, String text, View.OnClickListener onClick) {
        TextView v = placeholder(act, text);
        v.setOnClickListener(onClick);
        ViewGroup content = act.findViewById(android.R.id.content);
        content.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }

    /** Runs r once v is on screen: the impression of an inline ad. */
    public static void onShown(View v, Runnable r) {
        if (v.isAttachedToWindow()) {
            post(r);
            return;
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                post(r);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public static void remove(View v) {
        if (v != null && v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
