package com.evnenex.gpupixel.util;

/**
 * Stand-in for GPUPixel's texture formats (see com.evnenex.gpupixel.GPUPixel): the one the code reads.
 */
public enum TextureFormat {
    Texture2D
}
