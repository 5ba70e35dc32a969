/*
 * Events a Player reports as it runs: start, quartiles and completion, skip, mute and volume
 * changes, loading, recoverable and fatal errors, stop, resume and position ticks.
 */
package io.bidmachine.rendering.internal.adform.video.player;

import io.bidmachine.rendering.model.PlayerError;

public interface PlayerListener {

    void onStart(Player player);

    void onFirstQuartile(Player player);

    void onMidpoint(Player player);

    void onThirdQuartile(Player player);

    void onCompleted(Player player);

    void onSkipped(Player player);

    void onMuteChanged(Player player, boolean isMuted);

    void onVolumeChanged(Player player, float volume);

    void onLoaded(Player player);

    void onError(Player player, PlayerError playerError);

    /**
     * In AbstractVideoPlayer a fatal error is followed by onCompleted.
     */
    void onFatalError(Player player, PlayerError playerError);

    void onStopped(Player player);

    void onProgress(Player player, long currentPosition);

    void onResumed(Player player);
}
