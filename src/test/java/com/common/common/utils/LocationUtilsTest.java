/*
 * Checks LocationUtils's manifest flags and its location request against a local LocationServer.
 * request starts the server with a data file and a key, then points the app's location origin at
 * it through the stubs.hosts system property. It then pumps the main looper until a callback
 * arrives or about ten seconds pass. tearDown removes the property and stops the server.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.LocationServer;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {

    private LocationServer server;
    /**
     * Each stays null until its callback runs; the wait loop watches both.
     */
    private String success;
    private String fail;

    @After
    public void tearDown() {
        System.clearProperty("stubs.hosts");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void flagsFollowManifestMetaData() {
        // With the manifest's own meta-data, location is on and allowed in the EEA.
        assertTrue(LocationUtils.isLocationEnabled());
        assertFalse(LocationUtils.isLocationDisabled());
        assertTrue(LocationUtils.isLocationEeaAllowed());

        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // The meta-data bundle is live, so each flag reads the edit on its next call.
        metaData.putBoolean("AppLocationEEA", false);
        assertFalse(LocationUtils.isLocationEeaAllowed());
        // AppLocation set to 0 turns location off, and both flags reflect that.
        metaData.putInt("AppLocation", 0);
        assertFalse(LocationUtils.isLocationEnabled());
        assertTrue(LocationUtils.isLocationDisabled());
    }

    // The app's response key is a hidden string (""), so the server's encrypted answer decrypts to nothing: onSuccess("").
    @Test
    public void requestLocationReachesServerThroughEncryptedPath() throws Exception {
        request(new File("stubs/data/locations.txt"));
        assertEquals("", success);
        assertNull(fail);
    }

    @Test
    public void requestLocationFailsWhenServerHasNoLocation() throws Exception {
        File data = File.createTempFile("locations", ".txt");
        Files.write(data.toPath(), "10.0.0.0/8 {\"country\":\"DE\"}\n".getBytes());
        request(data);
        assertNull(success);
        assertTrue(fail, fail.contains("404"));
    }

    private void request(File data) throws Exception {
        server = LocationServer.start(data, "locationKey12345");
        // The value has the form original=replacement, mapping the app's location origin to the
        // local server.
        System.setProperty("stubs.hosts", "https://location.example:8612=" + server.getOrigin());
        LocationUtils.requestLocation(new LocationUtils.LocationCallback() {
            @Override
            public void onFail(String error) {
                fail = error;
            }

            @Override
            public void onSuccess(String location) {
                success = location;
            }
        });
        // At most 200 rounds of 50 ms, about 10 s. Each round runs posted main-thread work, so a
        // callback delivered through the main looper can set its field.
        for (int i = 0; i < 200 && success == null && fail == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
