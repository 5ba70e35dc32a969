/*
 * Robolectric test of PhotoPickHelper's two pick flows on one activity: the launcher is
 * registered, an album pick is answered with a content URI and a camera pick is cancelled. The
 * shared callback records each outcome as a string in order, and the launcher is unregistered at
 * the end.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.common.route.photopick.PhotoPickCallBack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickHelperTest {
    /**
     * Each callback appends one entry, so the size and order show exactly which outcomes fired.
     */
    private final List<String> results = new ArrayList<>();

    private final PhotoPickCallBack callBack = new PhotoPickCallBack() {
        @Override
        public void onPickSuccess(Uri uri) {
            results.add("success " + uri);
        }

        @Override
        public void onPickCancel() {
            results.add("cancel");
        }

        @Override
        public void onPickFail(String errorMsg) {
            results.add("fail " + errorMsg);
        }
    };

    @Test
    public void albumAndCameraPicksReachTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registration comes before any pick, so the results fed through the shadow have a
        // launcher to reach.
        PhotoPickHelper.registerLauncher(activity);
        ShadowActivity shadow = shadowOf(activity);

        PhotoPickHelper.pickFromAlbum(activity, callBack);
        Intent album = shadow.getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Answers the intent the helper started; the data URI is what onPickSuccess should
        // receive.
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));

        PhotoPickHelper.pickFromCamera(activity, callBack);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Cancelling with null data is expected to give onPickCancel, not onPickFail.
        shadow.receiveResult(camera, Activity.RESULT_CANCELED, null);

        assertEquals(2, results.size());
        assertEquals("success " + picked, results.get(0));
        assertEquals("cancel", results.get(1));
        PhotoPickHelper.unregisterLauncher(activity);
    }
}
