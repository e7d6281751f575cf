package com.evnenex.gpupixel.filter;

import com.evnenex.gpupixel.GPUPixelFilter;

/**
 * Stand-in for GPUPixel's eye-brighten filter (see com.evnenex.gpupixel.GPUPixel): moves the pixels around
 * both eyes towards white, up to a third of the way at level 1 at the eye's centre.
 */
public class EyeBrightenFilter extends GPUPixelFilter {
    private float brighteneyeLevel;

    public void setFaceLandmark(float[] landmarks) {
        this.landmarks = landmarks;
    }

    public void setBrighteneyeLevel(float level) {
        brighteneyeLevel = level;
    }

    @Override
    protected void apply(final int[] pixels, int width, int height) {
        if (brighteneyeLevel <= 0) {
            return;
        }
        for (int eye : new int[]{LEFT_EYE, RIGHT_EYE}) {
            forEachNear(eye, 0.08f, width, height, (index, x, y, cx, cy, nearness) ->
                    pixels[index] = towards(pixels[index], 255, 255, 255, brighteneyeLevel * nearness / 3));
        }
    }
}
