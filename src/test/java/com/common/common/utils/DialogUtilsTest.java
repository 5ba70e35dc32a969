/*
 * Checks DialogUtils.showDialogOnUiThread. It posts an alert with the given title, message and
 * positive label plus a neutral Cancel button, and sends clicks to the matching listener. A
 * finishing activity gets no dialog. The main looper is idled after each call, because building
 * the dialog and handling clicks only run when posted tasks do.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void confirmDialogHasCancelFromResources() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        DialogUtils.getInstance().showDialogOnUiThread(activity, "Update", "A new version is ready", "Update now",
                (dialog, which) -> clicks.add("update"), (dialog, which) -> clicks.add("cancel"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel goes on the neutral button, not the negative one.
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Update now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Only the cancel listener fired; the update listener did not.
        assertEquals("[cancel]", clicks.toString());
    }

    @Test
    public void finishingActivityGetsNoDialog() {
        // Clears dialogs from earlier tests so getLatestDialog can only return one from this test.
        ShadowAlertDialog.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.finish();
        DialogUtils.getInstance().showDialogOnUiThread(activity, "t", "m", "ok", (d, w) -> { }, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
