/*
 * A callback for a single media event that carries no data.
 */
package io.bidmachine.rendering.internal.adform.video.player.media;

public interface MediaEventListener {

    void onEvent();
}
