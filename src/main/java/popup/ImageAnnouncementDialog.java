/*
 * Popup that shows an announcement image decoded from a local file path, with the shared close
 * button.
 */
package popup;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.common.common.R;

public class ImageAnnouncementDialog extends AnnouncementDialog {
    private String imagePath;

    public ImageAnnouncementDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    /**
     * Must be set before the first show, when onCreate decodes the file; a file that cannot be
     * decoded yields a null bitmap and an empty image view.
     */
    public void setImagePath(String localPath) {
        imagePath = localPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement_image_dialog);
        ((ImageView) findViewById(R.id.announcement_image)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        bindClose();
    }
}
