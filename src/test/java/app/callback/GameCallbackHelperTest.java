/*
 * Checks that the callback singleton is a GameCallbackImpl. It also checks that login, foreground
 * and refund notifications each reach the engine bridge as an id, a space and a JSON payload.
 */
package app.callback;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestServers;

@RunWith(RobolectricTestRunner.class)
public class GameCallbackHelperTest {

    @Test
    public void callbacksReachTheEngineBridgeAsIdAndJson() {
        GameCallbackHelper helper = GameCallbackHelper.getInstance();
        assertTrue(helper instanceof GameCallbackImpl);

        helper.notifyGameLogin(-1, "player7");
        helper.notifyAppEnterForeground();
        Map<String, String> product = new HashMap<>();
        product.put("id", "pack_animals");
        List<Map<String, String>> products = new ArrayList<>(Arrays.asList(product));
        helper.notifyRefundProducts(products);

        List<String> bridge = TestServers.bridge();
        // Either field order is accepted, since the payload's key order is not fixed; the expected
        // login payload carries code 0 even though -1 was passed.
        assertTrue(bridge.contains("11 {\"code\":0,\"userInfo\":\"player7\"}") || bridge.contains("11 {\"userInfo\":\"player7\",\"code\":0}"));
        assertTrue(bridge.contains("87 {}"));
        // The refund list must arrive as a JSON array of the product maps.
        assertTrue(bridge.contains("30 [{\"id\":\"pack_animals\"}]"));
    }
}
