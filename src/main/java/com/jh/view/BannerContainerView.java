/*
 * A plain RelativeLayout with only the context constructor, so it can be created in code but not
 * inflated from XML.
 */
package com.jh.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The view a banner slot renders into; the game attaches it where the banner goes.
 */
public class BannerContainerView extends RelativeLayout {

    public BannerContainerView(Context context) {
        super(context);
    }
}
