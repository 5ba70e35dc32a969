/*
 * Creates the show and hide ViewAnimation for a view, selected by the animation event type.
 */
package io.bidmachine.rendering.internal.animation;

import android.view.View;

import io.bidmachine.rendering.model.AnimationEventType;

public interface AnimationFactory {

    ViewAnimation createShowAnimation(View view, AnimationEventType type);

    ViewAnimation createHideAnimation(View view, AnimationEventType type);

}
