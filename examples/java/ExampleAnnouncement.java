/*
 * Two local servers start before the test: the online config and the announcement text. Both are
 * mapped into stubs.hosts as comma-separated origin=origin pairs. The test builds GameAct, calls
 * the announcement provider's first-scene hook, then runs the main looper until a dialog appears.
 * It prints that dialog's class, or nothing.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.common.route.announcement.AnnouncementProvider;
import com.zaldetec.game.jigsaw.puzzles.GameAct;

import java.io.File;

import locator.ServiceLocator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import server.AnnouncementServer;
import server.OnlineConfigServer;

// Makes the game's call at its first scene's end: the announcement route fetches today's announcement from the
// announcement server replacement (stubs/data/announcement) once the online config is in, and shows it.
@RunWith(RobolectricTestRunner.class)
public class ExampleAnnouncement {

    @BeforeClass
    public static void servers() throws Exception {
        OnlineConfigServer config = OnlineConfigServer.start(new File("stubs/data/online-config.json"));
        AnnouncementServer announcements = AnnouncementServer.start(new File("stubs/data/announcement/announcements.txt"));
        System.setProperty("stubs.hosts", OnlineConfigServer.ORIGIN + "=" + config.getOrigin()
                + ",https://announcement.example:8610=" + announcements.getOrigin());
    }

    @Test
    public void run() throws Exception {
        // Robolectric's captured android.util.Log output goes to standard out.
        ShadowLog.stream = System.out;
        Activity game = Robolectric.buildActivity(GameAct.class).setup().get();
        ServiceLocator.getInstance().getProvider(AnnouncementProvider.class).initInGameFirstSceneLoadEnd(game);
        // This allows at most 200 rounds with 20 ms real sleeps, about 4 s of wall time. The
        // sleeps let work on other threads finish and post back before the next idle.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("shown: " + (dialog == null ? "nothing" : dialog.getClass().getSimpleName()));
    }
}
