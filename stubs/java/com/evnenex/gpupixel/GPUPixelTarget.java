package com.evnenex.gpupixel;

/**
 * Stand-in for GPUPixel's target side (see GPUPixel): receives each frame of the source it is added to.
 */
public interface GPUPixelTarget {
    void onFrame(int[] pixels, int width, int height);
}
