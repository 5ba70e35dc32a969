/*
 * Keeps one tagged headless fragment per activity that launches the album or camera and receives
 * the result. start stores the callback and camera output Uri on that fragment, so only one pick
 * per activity can be pending; a second pick replaces the first callback. The fragment clears its
 * callback before dispatching, so each callback gets at most one of success, cancel or fail.
 */
package app.stats;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.common.common.utils.AppLog;
import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.photopick.PhotoPickProvider;

// Starts the album or camera from a headless fragment of the activity and hands the picked image to the callback
public class PhotoPickProviderImpl implements PhotoPickProvider {
    private static final String TAG = "COM-PhotoPickProviderImpl";
    private static final int REQUEST_ALBUM = 3001;
    private static final int REQUEST_CAMERA = 3002;

    @Override
    public void registerPickLauncher(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        if (fm.findFragmentByTag(TAG) == null) {
            // commitNowAllowingStateLoss adds the fragment at once, so start can find it by tag
            // straight away.
            fm.beginTransaction().add(new PickFragment(), TAG).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void unregisterPickLauncher(Activity activity) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            // Removing the fragment also drops the callback it holds.
            activity.getFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    // With fallback, ACTION_GET_CONTENT serves when no app answers ACTION_PICK
    @Override
    public void pickPicFromAlbum(Activity activity, boolean fallback, PhotoPickCallBack callBack) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (fallback && intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        start(activity, intent, REQUEST_ALBUM, null, callBack);
    }

    @Override
    public void pickPicFromCamera(Activity activity, boolean fallback, PhotoPickCallBack callBack) {
        // The MediaStore row is inserted first so the camera has a target Uri; if the insert
        // returns null, an OK result still ends in onPickFail.
        Uri output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
        start(activity, intent, REQUEST_CAMERA, output, callBack);
    }

    private void start(Activity activity, Intent intent, int requestCode, Uri output, PhotoPickCallBack callBack) {
        registerPickLauncher(activity);
        PickFragment fragment = (PickFragment) activity.getFragmentManager().findFragmentByTag(TAG);
        fragment.callBack = callBack;
        fragment.output = output;
        try {
            // An ActivityNotFoundException clears the stored callback and reports failure through
            // the callback instead.
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            fragment.callBack = null;
            AppLog.logError(TAG, "no app to pick from: " + e);
            callBack.onPickFail(e.toString());
        }
    }

    public static class PickFragment extends Fragment {
        private PhotoPickCallBack callBack;
        private Uri output;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            PhotoPickCallBack cb = callBack;
            callBack = null;
            if (cb == null || (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA)) {
                return;
            }
            // Uses the returned data Uri when there is one. A camera capture with EXTRA_OUTPUT
            // often returns none, so the output Uri from start is used instead.
            Uri uri = data != null && data.getData() != null ? data.getData() : output;
            AppLog.logDebug(TAG, "pick result " + resultCode + " " + uri);
            // Any result other than RESULT_OK counts as a cancel, even when a Uri is available.
            if (resultCode != Activity.RESULT_OK) {
                cb.onPickCancel();
            } else if (uri == null) {
                cb.onPickFail("no image returned");
            } else {
                cb.onPickSuccess(uri);
            }
        }
    }
}
