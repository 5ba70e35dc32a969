/*
 * Gives empty default bodies to the size-changed and per-frame update callbacks of
 * TextureView.SurfaceTextureListener. Implementers then only write the surface available and
 * destroyed handlers.
 */
package io.bidmachine.rendering.internal.adform.video.player;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

public interface SilentSurfaceTextureListener extends TextureView.SurfaceTextureListener {

    @Override
    default void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    default void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

}
