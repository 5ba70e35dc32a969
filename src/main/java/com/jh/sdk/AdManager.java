/*
 * Singleton that lazily builds, by reflection, the map from slot kind to adapter classes. It also
 * keeps each slot's controller by adzCode and answers the game's rewarded-video button checks from
 * those controllers. A slot must be registered with putSlot before a button check can report it as
 * loaded.
 */
package com.jh.sdk;


import com.ads.controllers.AdsController;
import com.jh.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.callback.GameCallbackHelper;

/**
 * The ad system's registry: the adapter classes of each kind of slot, the slots by adzCode, and
 * the state shared between slots.
 */
public class AdManager {
    private static final String TAG = "COM-AdManager";
    private static AdManager instance;

    /**
     * Each row is a slot kind followed by simple class names in com.jh.adapters; getAdapterClass
     * loads them in row order. For example, the "inters" row yields up to three classes.
     */
    private static final String[][] ADAPTER_NAMES = {
            {"banner", "AmazonC2sBannerAdapter", "MintegralS2sBannerAdapter", "OrtbS2sNativeBannerAdapter", "VungleS2SNativeBannerAdapter", "MaxBannerAdapter"},
            {"collaspBanner", "StubCollapsibleBannerAdapter"},
            {"native_over", "StubNativeOverAdapter"},
            {"hotSplash", "MintegralHotSplashAdapter", "MintegralSplashAdapter"},
            {"icon", "StubIconAdapter"},
            {"native", "AdmobNativeAdapter"},
            {"inters", "VungleInterstitialAdapter", "VungleS2SInterstitialAdapter", "PangleInterstitialAdapter"},
            {"video", "MintegralInterstitialVideoAdapter", "SerafinoRewardedAdapter", "SerafinoS2sVideoAdapter"}};

    public volatile boolean fbBannerRota = false;
    /**
     * Volatile so that a count set on one thread is seen by getAudioAdsRecordShowInt on another.
     */
    private volatile int audioAdsRecordShowInt = 0;
    private Map<String, List<Class<?>>> adapterClass;
    /**
     * A ConcurrentHashMap, so putSlot and the button checks need no lock. A second putSlot with
     * the same adzCode replaces the first controller.
     */
    private final Map<String, AdsController> slots = new ConcurrentHashMap<String, AdsController>();

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * The adapter classes of each kind of slot; adapters that are not in this build are left out.
     */
    public synchronized Map<String, List<Class<?>>> getAdapterClass() {
        // Built once under the instance lock; every later call returns the same map.
        if (adapterClass == null) {
            adapterClass = new HashMap<String, List<Class<?>>>();
            for (String[] kind : ADAPTER_NAMES) {
                List<Class<?>> classes = new ArrayList<Class<?>>();
                // Index 0 holds the kind, so class names start at index 1.
                for (int i = 1; i < kind.length; i++) {
                    try {
                        classes.add(Class.forName("com.jh.adapters." + kind[i]));
                    } catch (ClassNotFoundException e) {
                        LogUtils.LogDByDebug(TAG + " no adapter " + kind[i]);
                    }
                }
                adapterClass.put(kind[0], classes);
            }
        }
        return adapterClass;
    }

    public void putSlot(String adzCode, AdsController controller) {
        slots.put(adzCode, controller);
    }

    public void setAudioAdsRecordShowInt(int count) {
        audioAdsRecordShowInt = count;
    }

    public int getAudioAdsRecordShowInt() {
        return audioAdsRecordShowInt;
    }

    public Set<String> getIntVideoShareCachePools(String adzCode) {
        // Always returns a new empty set, whatever adzCode is given.
        return new HashSet<String>();
    }

    public void checkVideo1ButtonStatus() {
        notifyVideoButtonState("VIDEO");
    }

    public void checkVideo3ButtonStatus() {
        notifyVideoButtonState("VIDEO3");
    }

    /**
     * Tells the game whether the rewarded-video button of this slot can play (1) or not (0).
     */
    private void notifyVideoButtonState(String adzCode) {
        AdsController slot = slots.get(adzCode);
        // A slot that was never registered counts as not loaded, so the game gets 0.
        GameCallbackHelper.getInstance().notifyRewardVideoButtonState(slot != null && slot.isLoaded() ? 1 : 0);
    }
}
