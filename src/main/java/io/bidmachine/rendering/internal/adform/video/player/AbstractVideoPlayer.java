/*
 * Base video player that turns Player calls into calls on abstract hooks and catches anything they
 * throw, turning it into listener events instead. Playback goes through playFrom and
 * applyPlayState: if the backend isn't ready, it is stopped, given its data source again and
 * prepared. While resumePending is set, onReady later seeks to savedPosition and starts it. A
 * ProgressTracker ticking every 16 ms reports position and fires start, quartile and completion
 * events. The shared finished flag, set once by notifyComplete, silences most events until restart
 * clears it.
 */
package io.bidmachine.rendering.internal.adform.video.player;

import android.net.Uri;

import io.bidmachine.rendering.internal.Tickable;
import io.bidmachine.rendering.model.PlayerError;
import io.bidmachine.rendering.utils.ProgressScheduler;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractVideoPlayer implements Player {

    /**
     * Last mute state sent to the listener, so updateMuteState fires only on transitions.
     */
    private volatile boolean muted = false;
    /**
     * Set by play(); skip and notifyErrorEvent use it to decide whether playback has begun, which
     * makes errors fatal.
     */
    private volatile boolean playing = false;
    /**
     * Stays -1 until onReady loads it; checkProgress skips quartiles while it isn't positive, and
     * skip and play-after-finish seek to it.
     */
    private long duration = -1L;

    private PlayerListener listener;
    private final ProgressTracker progressTracker = new ProgressTracker(16);
    /**
     * Makes onLoaded fire at most once per instance; restart doesn't clear it.
     */
    private final AtomicBoolean preparedNotified = new AtomicBoolean(false);
    /**
     * Set when play wants playback that onReady should finish; pause clears it so a later ready
     * signal doesn't start a paused player.
     */
    private final AtomicBoolean resumePending = new AtomicBoolean(false);
    /**
     * Set once completion or a fatal error is reported; most notify methods return early while it
     * holds, and restart clears it.
     */
    private final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Last position sent to onProgress, so repeated ticks at an unchanged position, such as while
     * paused, send nothing.
     */
    private final AtomicLong lastReportedPosition = new AtomicLong(-1L);

    /**
     * Kept only after a successful setDataSource, so applyPlayState can set it again before
     * re-preparing.
     */
    private Uri dataUri;
    /**
     * Position to resume from; pause updates it, as does any explicit start position given to
     * applyPlayState.
     */
    private long savedPosition;

    @Override
    public void setDataSource(Uri source) {
        // On failure the URI isn't kept and the error goes to onError rather than onFatalError.
        try {
            setDataSourceInternal(source);
            dataUri = source;
        } catch (Exception e) {
            notifyPrepareError(e);
        }
    }

    /**
     * Volume errors are swallowed here, and getVolume reports 0 when the read throws.
     */
    public void setVolume(float volume) {
        try {
            setVolumeInternal(volume);
        } catch (Exception ignored) {
        }
    }

    @Override
    public float getVolume() {
        try {
            return getVolumeInternal();
        } catch (Exception ignored) {
            return 0f;
        }
    }

    @Override
    public void skip() {
        // Acts only after play() and before completion: it pauses, jumps to the duration and sends
        // onSkipped.
        if (playing && !finished.get()) {
            pause();
            seek(getDuration());
            notifySkipped();
        }
    }

    @Override
    public void mute(Integer volume) {
        // Both mute and unmute ignore the argument: mute sets volume 0 and unmute sets 1.
        setVolume(0f);
    }

    @Override
    public void unmute(Integer volume) {
        setVolume(1f);
    }

    @Override
    public void play() {
        try {
            playing = true;
            // After completion, play resumes at the duration rather than rewinding; otherwise null
            // leaves savedPosition as the resume point. A thrown exception is reported as fatal.
            playFrom(finished.get() ? getDuration() : null);
        } catch (Exception e) {
            notifyError(e);
        }
    }

    public boolean isPlaying() {
        try {
            return isPlayingInternal();
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void restart() {
        try {
            // Clearing finished and the quartile counter re-arms start, quartile and completion
            // events; preparedNotified stays set.
            finished.set(false);
            progressTracker.reset();
            playFrom(0L);
        } catch (Exception e) {
            notifyError(e);
        }
    }

    @Override
    public void pause() {
        try {
            // Cleared before pausing so a pending onReady won't restart playback; if pauseInternal
            // throws, savedPosition keeps its old value.
            resumePending.set(false);
            pauseInternal();
            savedPosition = getCurrentPosition();
        } catch (Exception ignored) {
        }
    }

    public void seek(long position) {
        try {
            seekInternal(position);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null when the backend throws; the tracker treats null as no position.
     */
    public Long getCurrentPositionOrNull() {
        try {
            return getCurrentPosition();
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void prepare() {
        try {
            // A failure here is reported as a non-fatal onError.
            prepareInternal();
        } catch (Exception e) {
            notifyPrepareError(e);
        }
    }

    public boolean isPlaybackReady() {
        try {
            return isReadyInternal();
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        // Dropping the listener first means no callbacks reach it after destroy.
        this.listener = null;
        stopProgressTracking();
    }

    /**
     * Hooks a concrete player implements; each is reached through an overridable *Internal method,
     * and the public wrappers catch whatever it throws.
     */
    protected abstract void doSetDataSource(Uri uri) throws IOException;

    protected abstract void doSetVolume(float volume);

    protected abstract float readVolume();

    protected abstract void doPrepare();

    protected abstract boolean checkReady();

    protected abstract boolean checkPlaying();

    protected abstract void doStop();

    protected abstract void startPlayer();

    protected abstract void doPause();

    protected abstract void doSeek(long position);

    protected abstract long readCurrentPosition();

    protected abstract long readDuration();

    /**
     * On failure the previous value stays, which is -1 if it was never loaded.
     */
    private void loadDuration() {
        try {
            duration = getDurationInternal();
        } catch (Exception ignored) {
        }
    }

    private void playFrom(Long fromPosition) {
        // Marks playback as wanted so that, if the backend isn't ready yet, onReady starts it
        // later.
        resumePending.set(true);
        applyPlayState(isPlaybackReady(), fromPosition);
    }

    protected void startPlayback() {
        startPlayer();
    }

    protected void notifyProgress(Long pos) {
        if (pos == null) return;
        // getAndSet stores the new position even when finished; pos is unboxed for the comparison,
        // so equal values are dropped. Example: two ticks that both read 3000 report 3000 once.
        if (lastReportedPosition.getAndSet(pos) == pos) return;
        if (finished.get()) return;

        PlayerListener l = getListener();
        if (l != null) {
            l.onProgress(this, pos);
        }
    }

    protected void notifyFirstQuartile() {
        if (finished.get()) return;
        PlayerListener l = getListener();
        if (l != null) {
            l.onFirstQuartile(this);
        }
    }

    protected void notifyMidpoint() {
        if (finished.get()) return;
        PlayerListener l = getListener();
        if (l != null) {
            l.onMidpoint(this);
        }
    }

    protected void notifyThirdQuartile() {
        if (finished.get()) return;
        PlayerListener l = getListener();
        if (l != null) {
            l.onThirdQuartile(this);
        }
    }

    protected void notifyStart() {
        if (finished.get()) return;
        PlayerListener l = getListener();
        if (l != null) {
            l.onStart(this);
        }
    }

    protected void notifyComplete() {
        // compareAndSet lets only the first caller, whether the tracker or a fatal error, send
        // onCompleted.
        if (!finished.compareAndSet(false, true)) return;
        PlayerListener l = getListener();
        if (l != null) {
            l.onCompleted(this);
        }
    }

    protected void notifySkipped() {
        if (finished.get()) return;
        PlayerListener l = getListener();
        if (l != null) {
            l.onSkipped(this);
        }
    }

    protected void notifyPrepared() {
        // compareAndSet limits onLoaded to the first ready signal.
        if (!preparedNotified.compareAndSet(false, true)) return;
        PlayerListener l = getListener();
        if (l != null) {
            l.onLoaded(this);
        }
    }

    protected void notifyResumed() {
        if (finished.get()) return;
        PlayerListener l = getListener();
        if (l != null) {
            l.onResumed(this);
        }
    }

    protected void notifyStopped() {
        if (finished.get()) return;
        PlayerListener l = getListener();
        if (l != null) {
            l.onStopped(this);
        }
    }

    protected void notifyPrepareError(Throwable error) {
        notifyFailure(PlayerError.fromThrowable(error));
    }

    protected void notifyError(Throwable error) {
        notifyFatalError(PlayerError.fromThrowable(error));
    }

    protected void notifyPlaybackError(Throwable error) {
        notifyErrorEvent(PlayerError.fromThrowable(error));
    }

    /**
     * Errors while playing are fatal and also complete the player; before play() they go to
     * onError and leave it usable.
     */
    protected void notifyErrorEvent(PlayerError playerError) {
        if (playing) {
            notifyFatalError(playerError);
        } else {
            notifyFailure(playerError);
        }
    }

    protected void notifyFatalError(PlayerError fatalError) {
        if (finished.get()) return;

        PlayerListener l = getListener();
        if (l != null) {
            l.onFatalError(this, fatalError);
        }
        // Completing after a fatal error sets finished, so the listener gets onFatalError, then
        // onCompleted, then nothing more.
        notifyComplete();
    }

    protected void notifyFailure(PlayerError playerError) {
        if (finished.get()) return;

        PlayerListener l = getListener();
        if (l != null) {
            l.onError(this, playerError);
        }
    }

    protected void notifyMuteChanged(boolean isMuted) {
        if (finished.get()) return;
        PlayerListener l = getListener();
        if (l != null) {
            l.onMuteChanged(this, isMuted);
        }
    }

    protected void notifyVolumeChanged(float volume) {
        if (finished.get()) return;
        PlayerListener l = getListener();
        if (l != null) {
            l.onVolumeChanged(this, volume);
        }
    }

    protected void startProgressTracking() {
        // A finished player isn't tracked; start() also cancels any earlier schedule so ticks
        // don't double up.
        if (finished.get()) return;
        progressTracker.start();
    }

    protected void stopProgressTracking() {
        progressTracker.stop();
    }

    /**
     * Readiness hook: it records the duration, then finishes a start that play() left pending by
     * seeking to savedPosition, then sends onLoaded once.
     */
    protected void onReady() {
        loadDuration();
        if (resumePending.compareAndSet(true, false)) {
            applyPlayState(true, savedPosition);
        }
        notifyPrepared();
    }

    protected void onVolumeUpdated(float volume) {
        updateMuteState(volume);
        notifyVolumeChanged(volume);
    }

    /**
     * Example: going from 0.5 to 0 sends muted=true, another 0 sends nothing, and going from 0 to
     * 0.3 sends muted=false.
     */
    protected void updateMuteState(float volume) {
        if (volume == 0f && !muted) {
            muted = true;
            notifyMuteChanged(true);
        } else if (volume != 0f && muted) {
            muted = false;
            notifyMuteChanged(false);
        }
    }

    protected void setDataSourceInternal(Uri uri) throws IOException {
        doSetDataSource(uri);
    }

    protected void setVolumeInternal(float volume) {
        doSetVolume(volume);
    }

    protected float getVolumeInternal() {
        return readVolume();
    }

    protected void prepareInternal() {
        doPrepare();
    }

    protected boolean isReadyInternal() {
        return checkReady();
    }

    protected boolean isPlayingInternal() {
        return checkPlaying();
    }

    protected long getCurrentPosition() {
        return readCurrentPosition();
    }

    protected long getDurationInternal() {
        return readDuration();
    }

    protected void pauseInternal() {
        doPause();
    }

    protected void seekInternal(long position) {
        doSeek(position);
    }

    protected void stopInternal() {
        doStop();
    }

    /**
     * A given start position is stored first, so if the backend isn't ready, onReady later seeks
     * there. When ready it seeks and starts; otherwise it stops, sets the remembered URI again and
     * prepares. Exceptions go to notifyPlaybackError, which makes them fatal only once playing.
     */
    private void applyPlayState(boolean playbackReady, Long fromPosition) {
        try {
            if (fromPosition != null) {
                savedPosition = fromPosition;
            }
            if (playbackReady) {
                if (fromPosition != null) {
                    seek(fromPosition);
                }
                startPlayback();
            } else {
                stopInternal();
                if (dataUri != null) {
                    setDataSourceInternal(dataUri);
                }
                prepareInternal();
            }
        } catch (Exception e) {
            notifyPlaybackError(e);
        }
    }

    /**
     * Pairs the resumed event with starting ticks; stopPlayback pairs the stopped event with
     * halting them.
     */
    protected void resumePlayback() {
        notifyResumed();
        startProgressTracking();
    }

    protected void stopPlayback() {
        notifyStopped();
        stopProgressTracking();
    }

    private PlayerListener getListener() {
        return listener;
    }

    /**
     * Polls the player through ProgressScheduler and reschedules itself after each tick while
     * running.
     */
    private class ProgressTracker implements Tickable {

        private final AtomicBoolean running = new AtomicBoolean(false);
        /**
         * Index of the next event to fire: 0 is start, 1 to 3 are quartiles, 4 is completion.
         */
        private final AtomicInteger quartile = new AtomicInteger(0);
        private final int intervalMs;

        public ProgressTracker(int intervalMs) {
            this.intervalMs = intervalMs;
        }

        private void start() {
            stop();
            running.set(true);
            ProgressScheduler.schedule(this);
        }

        private void stop() {
            running.set(false);
            ProgressScheduler.cancel(this);
        }

        private void reset() {
            quartile.set(0);
        }

        @Override
        public void tick() {
            // A tick already scheduled when stop() runs ends here without rescheduling.
            if (!running.get()) return;

            // Quartile events need the backend to report playing, but progress is reported on
            // every running tick.
            if (isPlaying()) {
                checkProgress();
            }
            notifyProgress(getCurrentPositionOrNull());

            ProgressScheduler.scheduleDelayed(this, intervalMs);
        }

        private void checkProgress() {
            Long position = getCurrentPositionOrNull();
            if (position == null) return;

            long duration = getDuration();
            if (duration <= 0) return;

            // Example: duration 20000 and position 4900 give 24.5%, above 1*25-1=24, so with the
            // counter at 1 onFirstQuartile fires. At 0 the threshold is -1, so start fires on the
            // first playing tick. Only one event fires per tick, so a jump catches up over later
            // ticks.
            float percent = (position * 100f) / duration;
            int currentQuartile = quartile.get();

            // Each quarter of the duration is reported once, with a margin of one percent
            if (percent > currentQuartile * 25f - 1f) {
                switch (currentQuartile) {
                    case 0:
                        notifyStart();
                        break;
                    case 1:
                        notifyFirstQuartile();
                        break;
                    case 2:
                        notifyMidpoint();
                        break;
                    case 3:
                        notifyThirdQuartile();
                        break;
                    case 4:
                        notifyComplete();
                        break;
                }
                // The counter advances even when finished suppressed the event; values past 4
                // match no case.
                quartile.incrementAndGet();
            }
        }
    }
}
