/*
 * Controls a playback unit's lifecycle, covering enabling, readiness, show, start, stop, hide and
 * destroy, and reports its orientation.
 */
package io.bidmachine.rendering.internal.controller;

import io.bidmachine.rendering.model.Orientation;

public interface PlaybackController {

    void setEnabled(boolean isEnabled);

    boolean isReady();

    void show();

    void start();

    void stop();

    void hide();

    void destroy();

    Orientation getOrientation();
}
