package com.evnenex.gpupixel;

/**
 * Stand-in for GPUPixel's filter base (see GPUPixel): a target that changes each frame on the CPU and passes
 * the result on. Pixels are RGBA ints with R in the low byte; landmarks are normalized (x, y) pairs at the
 * indexes below.
 */
public abstract class GPUPixelFilter extends GPUPixelSource implements GPUPixelTarget {
    protected static final int LEFT_EYE = 0, RIGHT_EYE = 1, NOSE = 2, MOUTH = 3,
            LEFT_CHEEK = 4, RIGHT_CHEEK = 5, JAW = 6, FOREHEAD = 7;

    protected float[] landmarks;

    @Override
    public void onFrame(int[] pixels, int width, int height) {
        int[] out = pixels.clone();
        apply(out, width, height);
        push(out, width, height);
    }

    protected abstract void apply(int[] pixels, int width, int height);

    protected static int channel(int pixel, int index) {
        return (pixel >>> (8 * index)) & 0xff;
    }

    protected static int pixel(int r, int g, int b, int a) {
        return clamp(r) | clamp(g) << 8 | clamp(b) << 16 | a << 24;
    }

    protected static int luma(int pixel) {
        return (299 * channel(pixel, 0) + 587 * channel(pixel, 1) + 114 * channel(pixel, 2)) / 1000;
    }

    /** Moves each colour channel the given part of the way towards the target colour. */
    protected static int towards(int pixel, int r, int g, int b, float amount) {
        return pixel(
                Math.round(channel(pixel, 0) + (r - channel(pixel, 0)) * amount),
                Math.round(channel(pixel, 1) + (g - channel(pixel, 1)) * amount),
                Math.round(channel(pixel, 2) + (b - channel(pixel, 2)) * amount),
                channel(pixel, 3));
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * Calls the visitor for each pixel within radius (a part of the frame's shorter side) of landmark point,
     * with its nearness to the point (1 at the point, 0 at the edge). Does nothing before landmarks arrive.
     */
    protected void forEachNear(int point, float radius, int width, int height, NearVisitor visitor) {
        if (landmarks == null) {
            return;
        }
        float cx = landmarks[2 * point] * width, cy = landmarks[2 * point + 1] * height;
        float r = radius * Math.min(width, height);
        for (int y = Math.max(0, (int) (cy - r)); y < Math.min(height, (int) (cy + r) + 1); y++) {
            for (int x = Math.max(0, (int) (cx - r)); x < Math.min(width, (int) (cx + r) + 1); x++) {
                float d = (float) Math.hypot(x - cx, y - cy);
                if (d < r) {
                    visitor.visit(y * width + x, x, y, cx, cy, 1 - d / r);
                }
            }
        }
    }

    protected interface NearVisitor {
        void visit(int index, int x, int y, float cx, float cy, float nearness);
    }
}
