/*
 * Shows AlertDialogs from a lazily created single instance. showDialogOnUiThread checks that the
 * context is a live Activity and then runs showConfirmDialog on that activity's UI thread.
 * showConfirmDialog builds a dialog that cannot be cancelled, with an optional title, message and
 * positive button and a cancel button that is always present.
 */
package com.common.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.R;
import com.common.common.UserAppHelper;

public class DialogUtils {

    private static DialogUtils instance;

    private DialogUtils() {
    }

    public static DialogUtils getInstance() {
        if (null == instance) {
            instance = new DialogUtils();
        }
        return instance;
    }

    public void showDialogOnUiThread(final Context context, final String title, final String message,
                                     final String positiveText,
                                     final DialogInterface.OnClickListener positiveListener,
                                     final DialogInterface.OnClickListener negativeListener) {
        // Nothing is shown for a null context, a non-Activity context or a finishing activity,
        // because both runOnUiThread and the dialog window need a live Activity.
        if (null == context || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            AppLog.log("COM-MessageUtils", "");
            return;
        }

        Activity activity = (Activity) context;
        // runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
        // posts it to that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showConfirmDialog(context, title, message, positiveText, positiveListener, negativeListener);
            }
        });
    }

    /**
     * 显示简单对话框
     *
     * @param context 上下文
     * @param title   标题
     * @param content 内容
     */
    public void showSimpleDialog(Context context, String title, String content) {
        // The title is set only when it is non-empty, but the content is set as given.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(content);
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void showConfirmDialog(final Context context, final String title, final String message,
                                  final String positiveText,
                                  final DialogInterface.OnClickListener positiveListener,
                                  final DialogInterface.OnClickListener negativeListener) {

        // The two-argument builder with a Material theme needs API 21, which the annotation
        // declares.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        // Back presses and touches outside do not dismiss the dialog, so the user must press one
        // of its buttons.
        builder.setCancelable(false);
        // The positive button is added only when both its text and its listener are present;
        // otherwise only the cancel button appears.
        if (!TextUtils.isEmpty(positiveText) && positiveListener != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        // The cancel label comes from the app's resources; with a null negativeListener the button
        // just dismisses the dialog.
        builder.setNeutralButton(UserAppHelper.getApplication().getString(R.string.cancel), negativeListener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
