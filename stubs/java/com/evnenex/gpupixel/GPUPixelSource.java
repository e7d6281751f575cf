package com.evnenex.gpupixel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for GPUPixel's source side (see GPUPixel): passes its frames on to the targets added to it.
 */
public abstract class GPUPixelSource {
    private final List<GPUPixelTarget> targets = new ArrayList<>();

    public void addTarget(GPUPixelTarget target) {
        targets.add(target);
    }

    protected void push(int[] pixels, int width, int height) {
        for (GPUPixelTarget target : targets) {
            target.onFrame(pixels, width, height);
        }
    }

    protected void removeAllTargets() {
        targets.clear();
    }
}
