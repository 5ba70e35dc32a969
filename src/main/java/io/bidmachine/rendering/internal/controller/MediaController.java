/*
 * Contract for a controller of media content: bound to a ControllerContext, it toggles mute,
 * shows, hides, skips, restores and destroys, and attaches into a media and an overlay container.
 */
package io.bidmachine.rendering.internal.controller;

import android.view.ViewGroup;

import io.bidmachine.rendering.internal.AnimatedView;

public interface MediaController {

    void bind(ControllerContext controllerContext);

    void setMuted(boolean muted);

    boolean isMuted();

    void show();

    void setVisible(boolean visible);

    void hide();

    void skip();

    void destroy();

    AnimatedView getEventFilter();

    void restore();

    boolean attachTo(ViewGroup mediaContainer, ViewGroup overlayContainer);

}
