/*
 * Runs the app under Robolectric with native graphics and a paused main looper. A class-level
 * setup first starts a local online-config server and publishes its address through system
 * properties, which must exist before any activity is built. The test then follows the launch
 * intent from activity to activity. It advances looper time until each activity starts another or
 * finishes, and finally renders the last decor view into a PNG.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import server.OnlineConfigServer;

// Starts the app as Android would: the manifest's Application, its launcher activity, then each activity that one
// starts, with the servers it talks to on this machine; prints the app's log lines and writes target/screen.png of the last screen.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {

    // the servers the app talks to, on this machine
    @BeforeClass
    public static void servers() throws Exception {
        // Robolectric reads this property to send its log output to standard out, so it is set
        // before anything logs.
        System.setProperty("robolectric.logging", "stdout");
        OnlineConfigServer config = OnlineConfigServer.start(new File("stubs/data/online-config.json"));
        // stubs.hosts holds origin=origin pairs; this one maps the config service's public origin
        // to the local server's address.
        System.setProperty("stubs.hosts", OnlineConfigServer.ORIGIN + "=" + config.getOrigin());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The loop ends once an activity has neither started another nor been replaced, so
        // activity always holds the last one built when a launch intent exists.
        while (intent != null) {
            System.out.println("start activity " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            Intent next = null;
            // At most 100 steps of 100 ms gives each activity up to 10 s of looper time, and the
            // loop stops early when it starts another activity or is finishing.
            for (int i = 0; i < 100 && next == null && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                next = shadowOf(activity).getNextStartedActivity();
            }
            // This catches an activity started before the loop ran, for example by one that
            // finished during setup() so the loop body never executed.
            if (next == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            intent = next;
        }
        View view = activity.getWindow().getDecorView();
        // The decor view's size comes from the layout pass during setup(); createBitmap needs both
        // sizes above zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        // The mkdirs result is ignored, because it also returns false when target/ already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("last screen " + activity.getClass().getName() + " written to " + file.getAbsolutePath());
    }
}
