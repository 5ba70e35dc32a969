// Stand-in for the Vungle / Liftoff Monetize SDK (com.vungle.ads): the native ad's media view.
package com.vungle.ads.internal.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
