/*
 * Callback contract through which a MediaController reports a state change with a PlayerError, and
 * its closing.
 */
package io.bidmachine.rendering.internal.controller;

import io.bidmachine.rendering.model.PlayerError;

public interface ControllerCallback {

    void onStateChanged(MediaController controller, PlayerError error);

    void onClosed(MediaController controller);

}
