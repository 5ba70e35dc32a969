// Stand-in for BidMachine's (obfuscated) copy of Media3's ExoPlayer: Builder (o = build), o = addListener,
// KQlE = setMediaItem.
package io.bidmachine.media3.exoplayer;

import android.content.Context;

import io.bidmachine.media3.common.MediaItem;
import io.bidmachine.media3.common.Player;

public interface ExoPlayer extends Player {

    final class Builder {

        public Builder(Context context) {
        }

        public ExoPlayer o() {
            return new ExoPlayerImpl();
        }
    }

    void o(Player.Listener listener);

    void KQlE(MediaItem mediaItem);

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
