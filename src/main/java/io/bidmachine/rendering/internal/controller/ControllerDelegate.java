/*
 * Contract through which a controller hands events to its host. It covers MediaController state
 * changes, showing, hiding and removing OverlayViews, playback callbacks carrying a
 * PlaybackController, CreativeReport errors, privacy sheet requests and attaching a
 * SystemComponent. Its state-change method has the same signature as the one in
 * ControllerCallback, so one implementation can serve both.
 */
package io.bidmachine.rendering.internal.controller;

import io.bidmachine.rendering.internal.view.OverlayView;
import io.bidmachine.rendering.model.CreativeReport;
import io.bidmachine.rendering.model.PlayerError;
import io.bidmachine.rendering.model.PrivacySheetParams;
import io.bidmachine.util.SystemComponent;

public interface ControllerDelegate {


    void onStateChanged(MediaController controller, PlayerError error);

    void showView(OverlayView view);

    void hideView(OverlayView view);

    void removeView(OverlayView view);

    void onClick();

    void onContentReady(PlaybackController playback, PlayerError error);

    void onPrepared(PlaybackController playback);

    void onProgress(PlaybackController playback);

    void onComplete();

    void onStart();

    void onFinish();

    void onResume();

    void onError(CreativeReport report);

    void onLoaded(MediaController controller);

    void onReady();

    void onReset();

    void onDismiss(PlaybackController playback);

    void showPrivacySheet(PrivacySheetParams params);

    void attachComponent(SystemComponent component);

}
