// Stand-in for BidMachine's copy of Media3's ExoPlayer with its Builder.
package io.bidmachine.media3.exoplayer;

import android.content.Context;

import io.bidmachine.media3.common.MediaItem;
import io.bidmachine.media3.common.Player;

public interface ExoPlayer extends Player {

    final class Builder {

        /**
         * The context is ignored here, while Media3's builder keeps it for building the player.
         */
        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new ExoPlayerImpl();
        }
    }

    void addListener(Player.Listener listener);

    void setMediaItem(MediaItem mediaItem);

    void prepare();

    void play();

    void pause();

    void stop();

    void seekTo(long positionMs);

    void release();

    boolean isPlaying();

    int getPlaybackState();

    long getDuration();

    long getCurrentPosition();

    void setVolume(float volume);

    float getVolume();
}
