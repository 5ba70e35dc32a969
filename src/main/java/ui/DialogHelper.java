/*
 * Hides the soft keyboard of the top activity's focused view before a dialog appears.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.common.common.UserAppHelper;

public class DialogHelper {

    public static void beforeShowDialog() {
        Activity activity = UserAppHelper.getTopActivity();
        View focus = activity == null ? null : activity.getCurrentFocus();
        // Does nothing when there is no top activity or no focused view.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
