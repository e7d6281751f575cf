package com.evnenex.gpupixel.filter;

import com.evnenex.gpupixel.GPUPixelFilter;

/**
 * Stand-in for GPUPixel's face-reshape filter (see com.evnenex.gpupixel.GPUPixel): each level warps the frame
 * around its face point, enlarging the eyes and shrinking cheeks, jaw, mouth, nose and forehead. Levels run
 * 0..0.05 for thin, 0..0.2 for big eyes and 0..1 for the rest, as in GPUPixel.
 */
public class FaceReshapeFilter extends GPUPixelFilter {
    private static final float MAX_STRENGTH = 0.5f;
    private float thinLevel, bigeyeLevel, jawSlimLevel, mouthShrinkLevel, noseShrinkLevel, foreheadShrinkLevel;

    public void setFaceLandmark(float[] landmarks) {
        this.landmarks = landmarks;
    }

    public void setThinLevel(float level) {
        thinLevel = level;
    }

    public void setBigeyeLevel(float level) {
        bigeyeLevel = level;
    }

    public void setJawSlimLevel(float level) {
        jawSlimLevel = level;
    }

    public void setMouthShrinkLevel(float level) {
        mouthShrinkLevel = level;
    }

    public void setNoseShrinkLevel(float level) {
        noseShrinkLevel = level;
    }

    public void setForeheadShrinkLevel(float level) {
        foreheadShrinkLevel = level;
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        warp(pixels, width, height, LEFT_CHEEK, 0.15f, -thinLevel / 0.05f);
        warp(pixels, width, height, RIGHT_CHEEK, 0.15f, -thinLevel / 0.05f);
        warp(pixels, width, height, LEFT_EYE, 0.1f, bigeyeLevel / 0.2f);
        warp(pixels, width, height, RIGHT_EYE, 0.1f, bigeyeLevel / 0.2f);
        warp(pixels, width, height, JAW, 0.15f, -jawSlimLevel);
        warp(pixels, width, height, MOUTH, 0.1f, -mouthShrinkLevel);
        warp(pixels, width, height, NOSE, 0.08f, -noseShrinkLevel);
        warp(pixels, width, height, FOREHEAD, 0.15f, -foreheadShrinkLevel);
    }

    /** Radial warp: positive amounts enlarge around the point, negative ones shrink, strongest at the point. */
    private void warp(final int[] pixels, final int width, final int height, int point, float radius, float amount) {
        if (amount == 0) {
            return;
        }
        final int[] source = pixels.clone();
        final float strength = Math.max(-1f, Math.min(1f, amount)) * MAX_STRENGTH;
        forEachNear(point, radius, width, height, (index, x, y, cx, cy, nearness) -> {
            float k = 1 - strength * nearness;
            int sx = Math.max(0, Math.min(width - 1, Math.round(cx + (x - cx) * k)));
            int sy = Math.max(0, Math.min(height - 1, Math.round(cy + (y - cy) * k)));
            pixels[index] = source[sy * width + sx];
        });
    }
}
