/*
 * Checks LocaleUtils's lookups into its locale config: values for country codes, the current
 * country, the script and language of a set default locale, and the fallback when the current
 * region has no entry. The default LocaleList is captured when the test instance is built and
 * restored after each test, so the changed locale does not leak.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.LocaleList;
import android.provider.Settings;

import com.common.common.Fresh;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleUtilsTest {
    private final LocaleList defaults = LocaleList.getDefault();

    @After
    public void restoreLocale() {
        LocaleList.setDefault(defaults);
    }

    @Test
    public void valuesFromTheLocaleAsset() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e5494");
        // a fresh install: the launch has already resolved region and channel from another device id
        app.getSharedPreferences("com_common_prefs", 0).edit().clear().commit();
        // Traditional Chinese for Taiwan, which yields the tag, language and script value asserted
        // below.
        LocaleList.setDefault(new LocaleList(Locale.forLanguageTag("zh-Hant-TW")));
        // Both singletons are reset so the new locale and the cleared prefs are read again.
        Fresh.process(LocaleUtils.class, ChannelUtil.class);
        ChannelUtil.getInstance().init(app);
        LocaleUtils locale = LocaleUtils.getInstance();

        // Listed codes map to their configured numbers, for example us to 1. An unlisted code such
        // as zz gives 0.
        assertEquals(1, locale.getCountryValue(app, "us"));
        assertEquals(0, locale.getCountryValue(app, "zz"));
        assertEquals(5, locale.getCurrentCountryValue(app));
        assertEquals("zh-Hant-TW", locale.getLanguageTag(app));
        assertEquals(2, locale.getScriptValue(app));
        // The language code drops the script and region from zh-Hant-TW.
        assertEquals("zh", locale.getLanguageCode(app));
    }

    // a region the config does not list, and no "" entry to fall back on: the default 999
    @Test
    public void regionMissingFromAConfigWithoutDefaultEntry() throws Exception {
        Fresh.process(LocaleUtils.class);
        LocaleUtils locale = LocaleUtils.getInstance();
        LocaleUtils.LocaleBean config = new LocaleUtils.LocaleBean();
        config.setCountry(Collections.singletonMap("xx", 1));
        // Replaces the loaded config by reflection with one holding only an xx entry.
        Field field = LocaleUtils.class.getDeclaredField("localeConfig");
        field.setAccessible(true);
        field.set(locale, config);
        assertEquals(999, locale.getCurrentCountryValue(RuntimeEnvironment.getApplication()));
    }
}
