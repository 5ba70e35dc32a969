// Stand-in for the BidMachine rendering engine's video player contract
// (io.bidmachine.rendering.internal.adform.video.player.Player).
package io.bidmachine.rendering.internal.adform.video.player;

import android.net.Uri;
import android.view.View;

public interface Player {

    void setDataSource(Uri source);

    void prepare();

    void play();

    void pause();

    void restart();

    void skip();

    void mute(Integer volume);

    void unmute(Integer volume);

    float getVolume();

    long getDuration();

    void setListener(PlayerListener listener);

    View getView();

    void destroy();
}
