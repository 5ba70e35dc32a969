/*
 * Callbacks for video events of a BaseAdForm ad: started, loaded, and three separate failure
 * kinds, each given a PlayerError.
 */
package io.bidmachine.rendering.internal.adform;

import io.bidmachine.rendering.model.PlayerError;

public interface AdformVideoListener {

    void onVideoStarted(BaseAdForm ad);

    void onVideoLoaded(BaseAdForm ad);

    void onVideoFailed(BaseAdForm ad, PlayerError error);

    void onVideoPrepareFailed(BaseAdForm ad, PlayerError error);

    void onVideoError(BaseAdForm ad, PlayerError error);

}
