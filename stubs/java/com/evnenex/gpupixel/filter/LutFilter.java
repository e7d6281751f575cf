/*
 * Colours come from fixed per-id channel shifts on the CPU, not from sampling a LUT image on the
 * GPU as GPUPixel's OpenGL filters do.
 */
package com.evnenex.gpupixel.filter;

import com.evnenex.gpupixel.GPUPixelFilter;
import com.evnenex.gpupixel.PLVGPUBeautyManagerImpl;
import com.pelrinex.beauty.api.options.PLVFilterOption;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for GPUPixel's LUT filter and its LUT images (see com.evnenex.gpupixel.GPUPixel): LUT 0 leaves the
 * colours, 1 warms them, 2 cools them, 3 turns them grey; the intensity blends the result with the input.
 */
public class LutFilter extends GPUPixelFilter {
    private int lutId;
    private float lutIntensity = 1f;

    public static List<? extends PLVFilterOption> getSupportFilterOption() {
        return Arrays.asList(
                PLVGPUBeautyManagerImpl.PLvGpuFilterOption.NO_EFFECT_OPTION,
                new PLVGPUBeautyManagerImpl.PLvGpuFilterOption("1", "暖色", null),
                new PLVGPUBeautyManagerImpl.PLvGpuFilterOption("2", "冷色", null),
                new PLVGPUBeautyManagerImpl.PLvGpuFilterOption("3", "黑白", null));
    }

    public void setLutId(int lutId) {
        this.lutId = lutId;
    }

    public void setLutIntensity(float intensity) {
        lutIntensity = intensity;
    }

    @Override
    protected void apply(int[] pixels, int width, int height) {
        if (lutId < 1 || lutId > 3) {
            return;
        }
        for (int i = 0; i < pixels.length; i++) {
            int r = channel(pixels[i], 0), g = channel(pixels[i], 1), b = channel(pixels[i], 2), l = luma(pixels[i]);
            int[] lut = lutId == 1 ? new int[]{r + 30, g + 10, b - 30}
                    : lutId == 2 ? new int[]{r - 30, g, b + 30}
                    : new int[]{l, l, l};
            int mapped = pixel(lut[0], lut[1], lut[2], 0);
            pixels[i] = towards(pixels[i], channel(mapped, 0), channel(mapped, 1), channel(mapped, 2), lutIntensity);
        }
    }
}
