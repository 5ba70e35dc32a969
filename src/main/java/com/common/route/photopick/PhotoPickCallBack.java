/*
 * Outcome of a photo pick: the picked Uri, a cancel, or an error message.
 */
package com.common.route.photopick;

import android.net.Uri;

public interface PhotoPickCallBack {
    void onPickSuccess(Uri uri);

    void onPickCancel();

    void onPickFail(String errorMsg);
}
