package com.evnenex.gpupixel.filter;

import com.evnenex.gpupixel.GPUPixelFilter;

/**
 * Stand-in for GPUPixel's lipstick filter (see com.evnenex.gpupixel.GPUPixel), which works on the mouth:
 * around the mouth point, light pixels (teeth) move towards white by half the teeth-whiten level and dark
 * ones (lips) towards lipstick red by half the lipstick level.
 */
public class LipstickFilter extends GPUPixelFilter {
    private float lipstickLevel;
    private float teethWhitenLevel;

    public void setFaceLandmark(float[] landmarks) {
        this.landmarks = landmarks;
    }

    public void setLipstickLevel(float level) {
        lipstickLevel = level;
    }

    public void setTeethWhitenLevel(float level) {
        teethWhitenLevel = level;
    }

    @Override
    protected void apply(final int[] pixels, int width, int height) {
        if (lipstickLevel <= 0 && teethWhitenLevel <= 0) {
            return;
        }
        forEachNear(MOUTH, 0.1f, width, height, (index, x, y, cx, cy, nearness) -> {
            int pixel = pixels[index];
            pixels[index] = luma(pixel) >= 128
                    ? towards(pixel, 255, 255, 255, teethWhitenLevel / 2)
                    : towards(pixel, 200, 30, 60, lipstickLevel / 2);
        });
    }
}
