package ralvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServers.idleUntil;

import com.common.common.AppUtils;
import com.zaldetec.game.jigsaw.puzzles.GameAct;

import java.util.ArrayList;
import java.util.List;

import config.OnlineConfigManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.OnlineConfigServer;
import testsupport.TestServers;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigSyncTest {
    private static OnlineConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServers.startConfigServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launchSyncSavesParamsThenSameThenUnreachable() throws Exception {
        List<String> told = new ArrayList<>();
        OnlineConfigManager.addConfigSuccessListener(() -> told.add("ok"));
        idleUntil(OnlineConfigManager::isConfigReady);
        assertEquals("100", AppUtils.getOnlineConfigParams("UIAndElementRatio"));
        assertEquals("B", AppUtils.getOnlineConfigParams("ad_layout_test"));
        assertTrue(AppUtils.getOnlineConfigParams("level_pack_config").contains("animals"));
        assertEquals(1, told.size());

        Robolectric.buildActivity(GameAct.class).setup();
        idleUntil(() -> TestServers.bridge().contains("83 {\"code\":1}"));

        OnlineConfigManager.resetOnlineParams(true);
        idleUntil(() -> TestServers.bridge().contains("83 {\"code\":2}"));
        assertEquals(2, told.size());

        server.stop();
        OnlineConfigManager.resetOnlineParams(true);
        idleUntil(() -> TestServers.bridge().contains("83 {\"code\":0}"));
        assertEquals(2, told.size());
        assertEquals("100", AppUtils.getOnlineConfigParams("UIAndElementRatio"));
    }
}
