/*
 * Subclasses fill in key, name and icon, since this class has no setters for them. Only intensity
 * can be changed here, and it is clamped to 0..1.
 */
package com.pelrinex.beauty.api.options;

/**
 * A colour filter offered by a beauty engine: its key, display name, icon, and the strength it is applied with
 * (0..1, full by default).
 */
public class PLVFilterOption {
    /**
     * The engine's entry for "no filter"; an engine puts its own in place when it starts.
     */
    public static PLVFilterOption NO_EFFECT_OPTION = new PLVFilterOption() {
        @Override
        public boolean canAdjustIntensity() {
            return false;
        }
    };

    protected String key;
    protected String name;
    protected Integer iconDrawableId;
    private float intensity = 1f;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public float getIntensity() {
        return intensity;
    }

    /**
     * Clamps like the beauty levels, e.g. 2 gives 1, and returns this for chaining. It clamps even
     * when canAdjustIntensity is false.
     */
    public PLVFilterOption setIntensity(float intensity) {
        this.intensity = Math.max(0f, Math.min(1f, intensity));
        return this;
    }

    public boolean canAdjustIntensity() {
        return true;
    }
}
