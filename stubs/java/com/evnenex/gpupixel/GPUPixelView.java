package com.evnenex.gpupixel;

import android.content.Context;
import android.view.View;

import com.evnenex.gpupixel.util.ImageUtil;

/**
 * Stand-in for GPUPixel's render view (see GPUPixel): renders each frame it receives into its output texture.
 */
public class GPUPixelView extends View implements GPUPixelTarget {
    private int outputTextureId;

    public GPUPixelView(Context context) {
        super(context);
    }

    @Override
    public void onFrame(int[] pixels, int width, int height) {
        outputTextureId = ImageUtil.writeTexture(outputTextureId, pixels, width, height);
    }

    /**
     * @return the texture of the last rendered frame, 0 before the first
     */
    public int getRawOutputTextureId() {
        return outputTextureId;
    }
}
