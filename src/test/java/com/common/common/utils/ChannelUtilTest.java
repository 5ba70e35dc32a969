/*
 * Checks how ChannelUtil resolves channel, region, group and index from the manifest's
 * UMENG_CHANNEL meta-data. The cases are a single manifest value, a pipe-separated list with one
 * entry picked, and a list with per-entry weights. Each test pins the device id, clears stored
 * prefs and resets the singleton before init reads the meta-data.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.common.common.Fresh;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {
    private Application app;

    @Before
    public void newProcess() {
        app = RuntimeEnvironment.getApplication();
        // Pins ANDROID_ID so every run sees the same device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // a fresh install: the launch has already resolved region and channel from another device id
        app.getSharedPreferences("com_common_prefs", 0).edit().clear().commit();
        // The reset comes after clearing prefs, so init cannot reuse an earlier instance's choice.
        Fresh.process(ChannelUtil.class);
    }

    private ChannelUtil channelsFromManifest(String umengChannel) {
        // Edits the package's live meta-data. With null, the manifest's own value stays.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        if (umengChannel != null) {
            metaData.putString("UMENG_CHANNEL", umengChannel);
        }
        // init must run after the edit, because it reads the meta-data at that point.
        ChannelUtil.getInstance().init(app);
        return ChannelUtil.getInstance();
    }

    @Test
    public void singleChannelWithRegionFromManifest() {
        ChannelUtil channels = channelsFromManifest(null);
        // The single manifest value gives region jp, channel google-jp, first channel google and
        // group gp. The index is -1 because no list entry was picked.
        assertEquals("jp", channels.getLocalRegion());
        assertEquals("google-jp", channels.getChannel());
        assertEquals("google", channels.getFirstChannel());
        assertEquals("gp", channels.getChannelGroup());
        assertEquals(-1, channels.getChannelId());

        // After a restart with the same prefs, init gives the same channel.
        Fresh.process(ChannelUtil.class);
        assertEquals("google-jp", channelsFromManifest(null).getChannel());
    }

    @Test
    public void channelListPicksOneAndKeepsItsIndex() {
        ChannelUtil channels = channelsFromManifest("huawei|oppo|vivo");
        String channel = channels.getChannel();
        // The pick is not fixed, so only membership is asserted, with the channel as the failure
        // message.
        assertTrue(channel, Arrays.asList("huawei", "oppo", "vivo").contains(channel));
        // The id is the picked entry's zero-based position; for example, oppo gives 1.
        assertEquals(Arrays.asList("huawei", "oppo", "vivo").indexOf(channel), channels.getChannelId());
        assertTrue(channels.hasMultipleChannels());
    }

    @Test
    public void weightedChannelListFollowsWeights() {
        // Weights 0, 5 and 0 leave oppo as the only possible pick, at index 1. The first channel
        // is still the list's first entry.
        ChannelUtil channels = channelsFromManifest("huawei:0|oppo:5|vivo:0");
        assertEquals("oppo", channels.getChannel());
        assertEquals(1, channels.getChannelId());
        assertEquals("huawei", channels.getFirstChannel());
    }
}
