/*
 * Adapts a media3 ExoPlayer to the AbstractVideoPlayer hooks, so each do, read and check method
 * simply forwards to the player. The nested PlayerListener works in the other direction and turns
 * player callbacks into base-class notifications for progress, playing state, readiness,
 * completion, errors and volume. The video is shown in a PlayerView bound to the same player.
 * destroy releases the player and unbinds it from the view, so the player must not be used after
 * that.
 */
package io.bidmachine.rendering.internal.adform.video.player.exo;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import io.bidmachine.media3.common.MediaItem;
import io.bidmachine.media3.common.PlaybackException;
import io.bidmachine.media3.common.Player;
import io.bidmachine.media3.exoplayer.ExoPlayer;
import io.bidmachine.media3.ui.PlayerView;
import io.bidmachine.rendering.internal.adform.video.player.AbstractVideoPlayer;

public class ExoVideoPlayer extends AbstractVideoPlayer {

    private final ExoPlayer player;
    private final PlayerView playerView;

    public ExoVideoPlayer(Context context) {
        player = new ExoPlayer.Builder(context).build();
        // The listener is attached before any media item is set, so ready, ended and error
        // callbacks raised by a later prepare reach the base class.
        player.addListener(new PlayerListener());

        playerView = new PlayerView(context);
        playerView.setPlayer(player);
        // This hides media3's built-in playback controls, so the view shows only the video
        // surface.
        playerView.setUseController(false);
    }

    @Override
    protected boolean checkPlaying() {
        return player.isPlaying();
    }

    @Override
    protected long readDuration() {
        // ExoPlayer reports C.TIME_UNSET here while the duration is still unknown, typically
        // before the media is prepared.
        return player.getDuration();
    }

    @Override
    protected void doSetVolume(float volume) {
        player.setVolume(volume);
    }

    @Override
    protected void doPause() {
        player.pause();
    }

    @Override
    protected void doPrepare() {
        player.prepare();
    }

    @Override
    protected void startPlayer() {
        player.play();
    }

    @Override
    protected boolean checkReady() {
        // READY means enough media is buffered to play, and it stays true while the player is
        // paused.
        return player.getPlaybackState() == Player.STATE_READY;
    }

    @Override
    protected void doSetDataSource(Uri sourceUri) {
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(sourceUri)
                .build();
        player.setMediaItem(mediaItem);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The player is released first and then unbound, so the view keeps no reference to a
        // released player.
        player.release();
        playerView.setPlayer(null);
    }

    @Override
    public View getView() {
        return playerView;
    }

    @Override
    protected void doSeek(long positionMs) {
        player.seekTo(positionMs);
    }

    @Override
    protected long readCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public float readVolume() {
        return player.getVolume();
    }

    @Override
    protected void doStop() {
        player.stop();
    }

    protected class PlayerListener implements Player.Listener {

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition,
                                            Player.PositionInfo newPosition,
                                            int reason) {
            // Seeks and other jumps do not arrive as steady progress, so the new position is
            // reported at once whatever the reason.
            notifyProgress(newPosition.positionMs);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // isPlaying is false during buffering stalls as well as pauses, so a stall also routes
            // to stopPlayback.
            if (isPlaying) {
                resumePlayback();
            } else {
                stopPlayback();
            }
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // IDLE and BUFFERING states are ignored here, since playing-state changes are handled
            // in onIsPlayingChanged.
            if (playbackState == Player.STATE_READY) {
                onReady();
            } else if (playbackState == Player.STATE_ENDED) {
                notifyComplete();
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            notifyPlaybackError(error);
        }

        @Override
        public void onVolumeChanged(float volume) {
            // Changes made through doSetVolume are reported back here as well.
            onVolumeUpdated(volume);
        }
    }
}
