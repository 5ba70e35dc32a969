/*
 * Calls the GameCallbackHelper singleton three times with sample values: a login, an interstitial
 * result and a list callback. ShadowLog makes the log lines the helper writes visible.
 */
import app.callback.GameCallbackHelper;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Drives GameCallbackHelper as an SDK module would: a login result, an ad result, a list callback
@RunWith(RobolectricTestRunner.class)
public class ExampleCallbacks {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        GameCallbackHelper callbacks = GameCallbackHelper.getInstance();
        callbacks.notifyGameLogin(-1, "{\"uid\":\"player7\"}");
        callbacks.notifyInterstitialShown(1);
        Map<String, String> product = Collections.singletonMap("productId", "pack_animals");
        // A single-entry list of string maps is the same shape sendListCallback receives.
        callbacks.notifyRefundProducts(Collections.singletonList(product));
    }
}
