/*
 * Abstract base for native-over adapters; it only narrows the constructor to a NativeOverConfig
 * and NativeOverListener before passing them to BaseAdapter.
 */
package com.jh.adapters;

import android.content.Context;

import ads.NativeOverListener;
import config.AdPlatformRequest;
import config.NativeOverConfig;

public abstract class NativeOverAdapter extends BaseAdapter {

    public NativeOverAdapter(Context context, NativeOverConfig adzConfig, AdPlatformRequest adPlatConfig, NativeOverListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }
}
