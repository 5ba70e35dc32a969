/*
 * Base for the announcement popups. It holds the response a subclass renders, wires the shared
 * close button, and sizes the window to a share of the screen width each time the dialog starts.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.common.common.announcement.net.AnnouncementGetInfoResponse;

public abstract class AnnouncementDialog extends Dialog {
    protected AnnouncementGetInfoResponse announcement;

    public AnnouncementDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Touching outside the window does not dismiss it, but the close button wired by bindClose
        // does.
        setCanceledOnTouchOutside(false);
    }

    public void setAnnouncement(AnnouncementGetInfoResponse response) {
        announcement = response;
    }

    /**
     * Valid only after a subclass has called setContentView, because the close view is looked up
     * in that layout.
     */
    protected void bindClose() {
        findViewById(com.common.common.R.id.announcement_close).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateLayout(getContext());
    }

    public void updateLayout(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Portrait (width <= height) gets 85% of the width and landscape gets 60%, so 1080x1920
        // gives 918 px and 1920x1080 gives 1152 px; the height wraps the content.
        float share = dm.widthPixels <= dm.heightPixels ? 0.85f : 0.6f;
        getWindow().setLayout((int) (dm.widthPixels * share), WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
