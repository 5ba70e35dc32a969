/*
 * Popup that shows the announcement's title and content as text, taken from the response given to
 * setAnnouncement.
 */
package popup;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.common.common.R;

public class PolicyDialog extends AnnouncementDialog {

    public PolicyDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once the layout is set, the title and content are read from the announcement, so
        // setAnnouncement must come before the first show; the data and info objects are read
        // without null checks.
        setContentView(R.layout.announcement_policy_dialog);
        ((TextView) findViewById(R.id.announcement_title)).setText(announcement.getData().getAnnouncementInfoDTO().getTitle());
        ((TextView) findViewById(R.id.announcement_content)).setText(announcement.getData().getAnnouncementInfoDTO().getContent());
        bindClose();
    }
}
