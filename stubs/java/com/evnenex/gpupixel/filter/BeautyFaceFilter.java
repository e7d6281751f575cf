/*
 * Each frame is smoothed and whitened pixel by pixel on the CPU here, unlike GPUPixel, whose
 * filters run as OpenGL shaders on the GPU.
 */
package com.evnenex.gpupixel.filter;

import com.evnenex.gpupixel.GPUPixelFilter;

/**
 * Stand-in for GPUPixel's beauty filter (see com.evnenex.gpupixel.GPUPixel): smoothing blends each pixel
 * towards the mean of its 3x3 neighbours (fully at level 1 and above), whitening moves it towards white by
 * its level.
 */
public class BeautyFaceFilter extends GPUPixelFilter {
    private float smoothLevel;
    private float whiteLevel;

    public void setSmoothLevel(float level) {
        smoothLevel = level;
    }

    public void setWhiteLevel(float level) {
        whiteLevel = level;
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        if (smoothLevel > 0) {
            int[] source = pixels.clone();
            float amount = Math.min(1f, smoothLevel);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int[] sum = new int[3];
                    int count = 0;
                    for (int ny = Math.max(0, y - 1); ny <= Math.min(height - 1, y + 1); ny++) {
                        for (int nx = Math.max(0, x - 1); nx <= Math.min(width - 1, x + 1); nx++, count++) {
                            for (int c = 0; c < 3; c++) {
                                sum[c] += channel(source[ny * width + nx], c);
                            }
                        }
                    }
                    pixels[y * width + x] = towards(source[y * width + x], sum[0] / count, sum[1] / count, sum[2] / count, amount);
                }
            }
        }
        if (whiteLevel > 0) {
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = towards(pixels[i], 255, 255, 255, whiteLevel);
            }
        }
    }
}
