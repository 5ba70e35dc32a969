/*
 * Defines the contract for preparing, running, stopping, resetting and detaching animations on
 * targets and views, selected by AnimationEventType. It also provides a static helper that
 * emulates default arguments for prepareAndAnimate by using a bit mask.
 */
package io.bidmachine.rendering.internal.animation;

import io.bidmachine.rendering.internal.AnimatedView;
import io.bidmachine.rendering.internal.AnimationTarget;
import io.bidmachine.rendering.model.AnimationEventType;

public interface AnimationController {

    void animate(AnimationTarget target,
                 AnimationEventType type,
                 boolean onlyIfPrepared,
                 Runnable onAnimateComplete, Runnable beforeAnimate);

    void animateView(AnimatedView view,
                     AnimationEventType type,
                     boolean onlyIfPrepared,
                     Runnable onAnimateComplete, Runnable beforeAnimate);

    void prepare(AnimationTarget target, boolean override, AnimationEventType type);

    void reset(AnimationTarget target);

    void cancel();

    void stop(AnimatedView target, AnimationEventType type);

    void detach(AnimatedView target);

    boolean hasAnimation(int mask);

    void prepareAndAnimate(AnimationTarget target,
                           AnimationEventType type,
                           boolean override, Runnable onAnimateComplete, Runnable beforeAnimate);

    /**
     * Calls prepareAndAnimate, replacing the arguments flagged in the mask with their defaults.
     * Required as Java doesn't support default arguments.
     */
    static void prepareAndAnimateDefault(AnimationController controller, AnimationTarget target, AnimationEventType type,
                                         boolean override, Runnable onAnimateComplete,
                                         Runnable beforeAnimate, int mask, Object marker) {
        // A non-null marker signals a super call, which is unsupported here, so the method throws
        // before the controller is called.
        if (marker != null) {
            throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: prepareAndAnimate");
        }
        // Bit 4 resets override to false, bit 8 clears onAnimateComplete and bit 16 clears
        // beforeAnimate. Any other bits have no effect. For example, a mask of 0x18 keeps the
        // given override and passes null for both runnables.
        if ((mask & 4) != 0) {
            override = false;
        }
        if ((mask & 8) != 0) {
            onAnimateComplete = null;
        }
        if ((mask & 0x10) != 0) {
            beforeAnimate = null;
        }
        controller.prepareAndAnimate(target, type, override, onAnimateComplete, beforeAnimate);
    }
}
