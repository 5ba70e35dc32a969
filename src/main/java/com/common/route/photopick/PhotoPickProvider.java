/*
 * Picks a photo from the album or the camera for an activity and answers through
 * PhotoPickCallBack; the activity's pick launcher is registered and unregistered separately.
 */
package com.common.route.photopick;

import android.app.Activity;

public interface PhotoPickProvider {
    void registerPickLauncher(Activity activity);

    void unregisterPickLauncher(Activity activity);

    void pickPicFromAlbum(Activity activity, boolean fallback, PhotoPickCallBack callBack);

    void pickPicFromCamera(Activity activity, boolean fallback, PhotoPickCallBack callBack);
}
