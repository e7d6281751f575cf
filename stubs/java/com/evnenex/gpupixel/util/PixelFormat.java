package com.evnenex.gpupixel.util;

/**
 * Stand-in for GPUPixel's pixel formats (see com.evnenex.gpupixel.GPUPixel): the one the code reads.
 */
public enum PixelFormat {
    RGBA8888
}
