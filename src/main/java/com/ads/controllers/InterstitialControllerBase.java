/*
 * Base for full-screen ad slot controllers built on AdsController. It adds only a narrowed
 * ShowListener type and a back-key hook, which closes nothing and just logs whether an adapter is
 * currently set to show.
 */
package com.ads.controllers;

import com.jh.utils.LogUtils;

/**
 * A full-screen slot (interstitial or video) of a mixed cluster; it runs the waterfall only.
 */
public abstract class InterstitialControllerBase extends AdsController {

    public interface ShowListener extends AdsController.ShowListener {
    }

    public InterstitialControllerBase() {
        super();
    }

    /**
     * The back key closes nothing here; a full-screen ad handles it in its own activity.
     */
    public void onBackPressed() {
        LogUtils.LogDByDebug("COM-InterstitialControllerBase onBackPressed showing " + (mShowAdapter != null));
    }
}
