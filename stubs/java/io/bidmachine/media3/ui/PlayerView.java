// Stand-in for BidMachine's copy of Media3's PlayerView: a plain black placeholder where the video would be drawn.
package io.bidmachine.media3.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import io.bidmachine.media3.common.Player;

public class PlayerView extends FrameLayout {

    private Player player;
    private boolean useController = true;

    public PlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayer(Player player) {
        // The player is only stored here, while Media3 attaches its video output.
        this.player = player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }
}
