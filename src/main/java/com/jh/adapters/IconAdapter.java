/*
 * Abstract base for icon adapters; it only narrows the constructor to an IconSlotConfig and
 * IconAdapterListener before passing them to BaseAdapter.
 */
package com.jh.adapters;

import android.content.Context;

import config.AdPlatformRequest;
import configs.IconSlotConfig;
import listeners.IconAdapterListener;

public abstract class IconAdapter extends BaseAdapter {

    public IconAdapter(Context context, IconSlotConfig adzConfig, AdPlatformRequest adPlatConfig, IconAdapterListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }
}
