/*
 * Each constant holds one mutable level. Enum constants are single instances, so a level set
 * anywhere applies to every user of that constant. Levels start at 0 until they are set.
 */
package com.pelrinex.beauty.api.options;

/**
 * The beauty adjustments, each with its level from 0 (off) to 1 (strongest).
 */
public enum PLVBeautyOption {
    BEAUTY_WHITEN,
    BEAUTY_SMOOTH,
    RESHAPE_DEFORM_OVERALL,
    RESHAPE_DEFORM_EYE,
    RESHAPE_BEAUTY_BRIGHTEN_EYE,
    RESHAPE_DEFORM_ZOOM_JAWBONE,
    RESHAPE_DEFORM_ZOOM_MOUTH,
    RESHAPE_DEFORM_NOSE,
    RESHAPE_DEFORM_FOREHEAD,
    RESHAPE_BEAUTY_WHITEN_TEETH,
    RESHAPE_BEAUTY_LIPSTICK;

    private float intensity;

    public float getIntensity() {
        return intensity;
    }

    /**
     * Sets the level, clamped to 0..1, and returns this option to hand to the beauty manager.
     */
    public PLVBeautyOption intensity(float intensity) {
        // Out-of-range levels are clamped, e.g. 1.5 gives 1 and -0.2 gives 0.
        this.intensity = Math.max(0f, Math.min(1f, intensity));
        return this;
    }
}
