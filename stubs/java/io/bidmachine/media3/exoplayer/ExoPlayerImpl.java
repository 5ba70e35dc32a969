// Stand-in for BidMachine's copy of Media3's ExoPlayerImpl. It decodes nothing: it moves through the player states
// (idle, buffering, ready, ended) and advances its position with the clock while playing, reporting to its listeners
// on the main looper as the player does. A file URI that does not exist fails preparation.
package io.bidmachine.media3.exoplayer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import io.bidmachine.media3.common.MediaItem;
import io.bidmachine.media3.common.PlaybackException;

public final class ExoPlayerImpl implements ExoPlayer {

    /** The length the stand-in gives every media item, as it reads none. */
    public static long mediaDurationMs = 4000L;

    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endOfMedia = this::onEnded;
    private MediaItem mediaItem;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long duration = TIME_UNSET;
    private long basePosition;
    private long baseTime;
    private float volume = 1f;

    private void post(Consumer<Listener> event) {
        handler.post(() -> {
            for (Listener listener : listeners) {
                event.accept(listener);
            }
        });
    }

    private void setState(int newState, boolean newPlayWhenReady) {
        boolean wasPlaying = isPlaying();
        basePosition = getCurrentPosition();
        baseTime = SystemClock.uptimeMillis();
        boolean changed = newState != state;
        state = newState;
        playWhenReady = newPlayWhenReady;
        boolean playing = isPlaying();
        if (changed) {
            post(l -> l.onPlaybackStateChanged(newState));
        }
        if (playing != wasPlaying) {
            post(l -> l.onIsPlayingChanged(playing));
        }
        handler.removeCallbacks(endOfMedia);
        if (playing) {
            handler.postDelayed(endOfMedia, duration - basePosition);
        }
    }

    private void onEnded() {
        setState(STATE_ENDED, playWhenReady);
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void setMediaItem(MediaItem mediaItem) {
        // Media3 would send a prepared player back to buffering for the new item, but here the
        // state and duration stay as they were.
        this.mediaItem = mediaItem;
        basePosition = 0;
    }

    @Override
    public void prepare() {
        if (state != STATE_IDLE) {
            return;
        }
        Uri uri = mediaItem != null ? mediaItem.uri : null;
        // Media3 enters buffering, then reports a load error and returns to idle, and with no item
        // it ends at once; here a null URI or a missing file errors immediately with no state
        // change.
        if (uri == null || "file".equals(uri.getScheme()) && !new File(uri.getPath()).isFile()) {
            post(l -> l.onPlayerError(new PlaybackException("Source error: " + uri)));
            return;
        }
        setState(STATE_BUFFERING, playWhenReady);
        handler.post(() -> {
            if (state == STATE_BUFFERING) {
                duration = mediaDurationMs;
                setState(STATE_READY, playWhenReady);
            }
        });
    }

    @Override
    public void play() {
        setState(state, true);
    }

    @Override
    public void pause() {
        setState(state, false);
    }

    @Override
    public void stop() {
        setState(STATE_IDLE, playWhenReady);
    }

    @Override
    public void seekTo(long positionMs) {
        long oldPosition = getCurrentPosition();
        long newPosition = duration > 0 ? Math.max(0, Math.min(positionMs, duration)) : Math.max(0, positionMs);
        basePosition = newPosition;
        baseTime = SystemClock.uptimeMillis();
        post(l -> l.onPositionDiscontinuity(new PositionInfo(oldPosition), new PositionInfo(newPosition),
                DISCONTINUITY_REASON_SEEK));
        if (state == STATE_READY || state == STATE_ENDED) {
            setState(newPosition >= duration ? STATE_ENDED : STATE_READY, playWhenReady);
        }
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = STATE_IDLE;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_READY && playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        return isPlaying() ? Math.min(duration, basePosition + SystemClock.uptimeMillis() - baseTime) : basePosition;
    }

    @Override
    public void setVolume(float volume) {
        // Media3 clamps the volume to 0..1 first, but here any value is stored and reported as
        // given, 1.5 included.
        if (volume != this.volume) {
            this.volume = volume;
            post(l -> l.onVolumeChanged(volume));
        }
    }

    @Override
    public float getVolume() {
        return volume;
    }
}
