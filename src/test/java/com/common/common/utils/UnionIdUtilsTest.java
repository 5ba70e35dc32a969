/*
 * Checks UnionIdUtils's ids. A union id is written and read back through preferences. The app key
 * and company name come from the test app. An id is stored under APPSFLY_ID. UserAppHelper's user
 * id is checked too.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.common.common.UserAppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnionIdUtilsTest {

    @Test
    public void idsFromPrefsAndManifest() {
        Application app = RuntimeEnvironment.getApplication();
        UnionIdUtils.setUnionId(app, "u-1001");
        assertEquals("u-1001", UnionIdUtils.getUnionId(app));
        assertEquals("5fa523b42fc85fdfdb9a200e", UnionIdUtils.getUmengAppKey(app));
        // The user id equals the app key in this setup.
        assertEquals("5fa523b42fc85fdfdb9a200e", UserAppHelper.getUserId());
        assertEquals("Zaldetec Games", UnionIdUtils.getCompanyName());
        // The AppsFlyer id is read from the same preferences that SharedPreferencesUtil writes.
        SharedPreferencesUtil.getInstance().setString(app, "APPSFLY_ID", "1700000000000-123");
        assertEquals("1700000000000-123", UnionIdUtils.getAppsFlyerId(app));
    }
}
