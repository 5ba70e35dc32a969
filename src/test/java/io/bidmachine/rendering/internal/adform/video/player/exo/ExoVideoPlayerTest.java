/*
 * Drives ExoVideoPlayer on Robolectric's main looper and records what it reports through a proxy
 * PlayerListener. The proxy splits the calls: onProgress adds its second argument to progress, and
 * every other call is logged by method name plus its second argument, if there is one. Each test
 * prepares, plays and advances the looper clock with idle, then compares the ordered event names.
 */
package io.bidmachine.rendering.internal.adform.video.player.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.bidmachine.rendering.internal.adform.video.player.PlayerListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExoVideoPlayerTest {

    private final List<String> events = new ArrayList<>();
    private final List<Long> progress = new ArrayList<>();

    private ExoVideoPlayer player(String uri) {
        ExoVideoPlayer player = new ExoVideoPlayer(RuntimeEnvironment.getApplication());
        player.setListener((PlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlayerListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onProgress")) {
                        progress.add((Long) args[1]);
                    } else {
                        // Only calls with at least two arguments add a value, which is how
                        // "onMuteChanged true" and "onVolumeChanged 0.0" are formed.
                        events.add(method.getName() + (args.length > 1 ? " " + args[1] : ""));
                    }
                    return null;
                }));
        player.setDataSource(Uri.parse(uri));
        return player;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsWithProgressEventsPausesResumesAndMutes() {
        ExoVideoPlayer player = player("https://cdn.example/ad.mp4");
        player.prepare();
        idle(10);
        // Once prepared, the clip reports a duration of 4000 ms.
        assertEquals(4000L, player.getDuration());
        player.play();
        idle(1500);
        player.pause();
        idle(10);
        player.play();
        // resumes without re-preparing
        assertTrue(player.isPlaybackReady());
        player.mute(null);
        // There are 1500 ms of play, then the pause, then 3000 ms more, which passes the 4000 ms
        // end. The quartile events fire in order, and onCompleted ends the list.
        idle(3000);
        assertEquals(Arrays.asList("onLoaded", "onResumed", "onStart", "onFirstQuartile", "onStopped", "onResumed",
                "onMuteChanged true", "onVolumeChanged 0.0", "onMidpoint", "onThirdQuartile", "onCompleted"), events);
        // More than 100 progress values are recorded, and the last is above 3900 ms, so progress
        // reaches nearly the full 4000 ms.
        assertTrue(progress.size() > 100 && progress.get(progress.size() - 1) > 3900);
    }

    @Test
    public void skipAndErrors() {
        ExoVideoPlayer player = player("https://cdn.example/ad.mp4");
        // A skip before prepare logs nothing; the first event is still onLoaded.
        player.skip();
        player.prepare();
        idle(10);
        player.play();
        idle(500);
        // A skip after 500 ms gives onSkipped, onStopped and onCompleted. No quartile fires,
        // because 500 ms is less than a quarter of 4000 ms, which is 1000 ms.
        player.skip();
        idle(10);
        assertEquals(Arrays.asList("onLoaded", "onResumed", "onStart", "onSkipped", "onStopped", "onCompleted"), events);

        events.clear();
        ExoVideoPlayer broken = player("file:///missing/ad.mp4");
        broken.prepare();
        idle(10);
        broken.play();
        idle(10);
        // A missing file sends the same PlayerError text to both onError and onFatalError,
        // followed by onCompleted.
        String error = " PlayerError(Source error: file:///missing/ad.mp4)";
        assertEquals(Arrays.asList("onError" + error, "onFatalError" + error, "onCompleted"), events);
    }
}
