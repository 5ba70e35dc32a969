/*
 * Checks that DeepLinkHandler.processUrl routes a market-scheme URL to handleUri, which passes the
 * converted inline-install URI to the action it was given.
 */
package io.bidmachine.rendering.internal.deeplinkprocessor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import io.bidmachine.util.Action;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepLinkHandlerTest {

    @Test
    public void marketLinkGoesThroughTheActionAsInlineInstallUri() {
        List<Uri> opened = new ArrayList<>();
        DeepLinkHandler handler = new DeepLinkHandler() {
            @Override
            public boolean canHandle(Uri uri) {
                return "market".equals(uri.getScheme());
            }

            @Override
            public void handleUri(Context context, Uri uri, Action<Uri> action) {
                // Only the scheme, host and path change. The id and the still-encoded referrer
                // query come through exactly as they were in the input.
                action.execute(PlayStoreLinksKt.toInlineInstallUri(uri));
            }
        };
        handler.processUrl(RuntimeEnvironment.getApplication(),
                "market://details?id=com.example.game&referrer=utm_source%3Dbm", opened::add);
        assertEquals("https://play.google.com/d?id=com.example.game&referrer=utm_source%3Dbm",
                opened.get(0).toString());
    }
}
