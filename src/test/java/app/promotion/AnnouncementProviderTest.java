/*
 * Drives the announcement provider end to end against a local config server and a local
 * announcement server that serves whatever announcement JSON is in a temp file. The first test
 * rewrites that file between calls. It then sees a text announcement, an image announcement that
 * resizes on rotation, and an image that fails to download. The second test checks the frequency
 * rules against cached show times, where 1 means always, 2 once ever and 3 once a day.
 */
package app.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServers.idleUntil;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.common.R;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.announcement.AnnouncementProvider;
import com.google.gson.Gson;
import com.zaldetec.game.jigsaw.puzzles.GameAct;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import config.OnlineConfigManager;
import locator.ServiceLocator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

import popup.ImageAnnouncementDialog;
import popup.PolicyDialog;
import server.AnnouncementServer;
import server.OnlineConfigServer;
import testsupport.TestServers;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementProviderTest {
    /**
     * Type 1 with frequency 2: a text announcement, expected to render as a PolicyDialog.
     */
    private static final String TEXT = "{\"pkg\":\"com.zaldetec.game.jigsaw.puzzles\",\"id\":7,\"type\":1,\"frequency\":2,"
            + "\"title\":\"Spring pack\",\"content\":\"New puzzles\",\"start\":\"2024-01-01\",\"end\":\"2099-12-31\"}";
    /**
     * Type 2 with frequency 1: an image announcement naming a portrait and a landscape file, both
     * served from the temp directory.
     */
    private static final String IMAGE = "{\"pkg\":\"com.zaldetec.game.jigsaw.puzzles\",\"id\":8,\"type\":2,\"frequency\":1,"
            + "\"title\":\"Event\",\"content\":\"\",\"vertical\":\"portrait.png\",\"horizontal\":\"landscape.png\","
            + "\"start\":\"2024-01-01\",\"end\":\"2099-12-31\"}";
    private static OnlineConfigServer configServer;
    private static AnnouncementServer server;
    private static File data;

    @BeforeClass
    public static void startServers() throws Exception {
        configServer = TestServers.startConfigServer();
        File dir = Files.createTempDirectory("announcement").toFile();
        // Copies both images next to the announcement file so the server can serve them by name.
        for (String image : new String[]{"portrait.png", "landscape.png"}) {
            Files.copy(new File("stubs/data/announcement", image).toPath(), new File(dir, image).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        data = new File(dir, "announcements.txt");
        Files.write(data.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
        server = AnnouncementServer.start(data);
        // Appends a host mapping to the stubs.hosts property so that requests for the announcement
        // host reach the local server.
        System.setProperty("stubs.hosts", System.getProperty("stubs.hosts") + ",https://announcement.example:8610=" + server.getOrigin());
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        configServer.stop();
    }

    @Test
    public void firstSceneEndShowsTextThenImageAnnouncementAndRelayouts() throws Exception {
        AnnouncementProvider provider = ServiceLocator.getInstance().getProvider(AnnouncementProvider.class);
        // The announcement flow is started while the online config is still not ready.
        assertFalse(OnlineConfigManager.isConfigReady());
        provider.initInGameFirstSceneLoadEnd(RuntimeEnvironment.getApplication());
        ActivityController<GameAct> game = Robolectric.buildActivity(GameAct.class).setup();
        // Waits until the latest dialog shown is the text announcement's PolicyDialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PolicyDialog);
        Dialog text = ShadowDialog.getLatestDialog();
        assertTrue(text.isShowing());
        assertEquals("Spring pack", ((TextView) text.findViewById(R.id.announcement_title)).getText().toString());

        // Swapping in the image announcement makes the same provider call take the image path.
        Files.write(data.toPath(), IMAGE.getBytes(StandardCharsets.UTF_8));
        provider.initInGameFirstSceneLoadEnd(RuntimeEnvironment.getApplication());
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ImageAnnouncementDialog);
        Dialog image = ShadowDialog.getLatestDialog();
        // A drawable shows the image file was downloaded and decoded.
        assertNotNull(((ImageView) image.findViewById(R.id.announcement_image)).getDrawable());
        int portraitWidth = image.getWindow().getAttributes().width;

        // Switching to landscape and notifying the provider must change the width, as updateLayout
        // uses 60% instead of 85% of the screen width.
        RuntimeEnvironment.setQualifiers("+land");
        provider.onConfigChanged();
        assertTrue(image.getWindow().getAttributes().width != portraitWidth);

        // a show-once image whose download fails is not counted as shown
        Files.write(data.toPath(), IMAGE.replace("\"id\":8", "\"id\":9").replace("\"frequency\":1", "\"frequency\":2")
                .replaceAll("\\w+\\.png", "missing.png").getBytes(StandardCharsets.UTF_8));
        provider.initInGameFirstSceneLoadEnd(RuntimeEnvironment.getApplication());
        // Waits for the provider to log onFailed for the nonexistent images.
        idleUntil(() -> TestServers.logs("COM-AnnouncementProvider").stream().anyMatch(line -> line.startsWith("onFailed")));
        // Id 9 with frequency 2 must still be allowed, which shows the failed image was not
        // recorded as shown.
        assertTrue(new AnnouncementProviderImpl().canShowAnnouncement(response(9, 2)));
        game.pause().stop().destroy();
    }

    @Test
    public void frequencyRulesAlwaysOnceEverOnceADay() {
        AnnouncementProviderImpl provider = new AnnouncementProviderImpl();
        // Ids 1 to 3 cover the three frequency types.
        AnnouncementGetInfoResponse always = response(1, 1), once = response(2, 2), daily = response(3, 3);
        provider.saveAnnouncementInfo(always);
        provider.saveAnnouncementInfo(once);
        provider.saveAnnouncementInfo(daily);
        assertTrue(provider.canShowAnnouncement(always));
        // Once saved, a show-once announcement is refused, while an unsaved id with the same
        // frequency is still allowed.
        assertFalse(provider.canShowAnnouncement(once));
        assertTrue(provider.canShowAnnouncement(response(4, 2)));

        // DateUtils.isToday reads Robolectric's clock, the app's code the real one
        setShowTimes(ShadowSystem.currentTimeMillis());
        // A show time of now blocks the daily announcement.
        assertFalse(provider.canShowAnnouncement(daily));
        setShowTimes(ShadowSystem.currentTimeMillis() - 24L * 3600 * 1000);
        // Moving the show time back a full day allows the daily one again, while the show-once one
        // stays blocked.
        assertTrue(provider.canShowAnnouncement(daily));
        assertFalse(provider.canShowAnnouncement(once));
    }

    private static void setShowTimes(long time) {
        // The cache is a JSON string, so every showTime in it is rewritten with a regex.
        String cache = SharedPreferencesUtil.getInstance().getString("announcement_cache", "");
        SharedPreferencesUtil.getInstance().setString("announcement_cache", cache.replaceAll("\"showTime\":\\d+", "\"showTime\":" + time));
    }

    private static AnnouncementGetInfoResponse response(int id, int frequency) {
        // Builds a minimal response holding only the id, type 1 and the frequency, enough for the
        // provider calls in these tests.
        return new Gson().fromJson("{\"data\":{\"announcementInfoDTO\":{\"id\":" + id + ",\"announcementType\":1,"
                + "\"announcementFrequencyType\":" + frequency + "}}}", AnnouncementGetInfoResponse.class);
    }
}
