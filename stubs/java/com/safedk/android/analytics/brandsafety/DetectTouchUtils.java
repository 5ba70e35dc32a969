// Stand-in for SafeDK's brand-safety touch detector (DetectTouchUtils); it only logs the touches ad views report.
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class DetectTouchUtils {

    public static void viewOnTouch(String sdkPackage, View view, MotionEvent event) {
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            Log.d("SafeDK", "touch " + sdkPackage + " " + view.getClass().getSimpleName());
        }
    }
}
