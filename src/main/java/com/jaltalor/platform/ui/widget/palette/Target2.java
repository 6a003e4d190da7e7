package com.jaltalor.platform.ui.widget.palette;

import android.support.annotation.FloatRange;

/**
 * A class which allows custom selection of colors in a {@link Palette}'s generation. Instances
 * are provided as the default targets.
 */
public final class Target2 {
    /**
     * Each preset starts from the constructor's full 0 / 0.5 / 1 ranges and overrides only some
     * bounds in the static block.
     */
    public static final Target2 LIGHT_VIBRANT;
    public static final Target2 VIBRANT;
    public static final Target2 DARK_VIBRANT;
    public static final Target2 LIGHT_MUTED;
    public static final Target2 MUTED;
    public static final Target2 DARK_MUTED;

    static {
        LIGHT_VIBRANT = new Target2();
        setVibrantSaturation(LIGHT_VIBRANT);
        setLightLightness(LIGHT_VIBRANT);

        VIBRANT = new Target2();
        setVibrantSaturation(VIBRANT);
        setNormalLightness(VIBRANT);

        DARK_VIBRANT = new Target2();
        setVibrantSaturation(DARK_VIBRANT);
        setDarkLightness(DARK_VIBRANT);

        LIGHT_MUTED = new Target2();
        setMutedSaturation(LIGHT_MUTED);
        setLightLightness(LIGHT_MUTED);

        MUTED = new Target2();
        setMutedSaturation(MUTED);
        setNormalLightness(MUTED);

        DARK_MUTED = new Target2();
        setMutedSaturation(DARK_MUTED);
        setDarkLightness(DARK_MUTED);
    }

    // Index 0: minimum, 1: target, 2: maximum
    final float[] saturationTargets = new float[3];
    final float[] lightnessTargets = new float[3];
    // Index 0: saturation, 1: lightness, 2: population
    final float[] weights = new float[3];

    /**
     * Set to true here and never changed within this class.
     */
    boolean exclusive = true;

    Target2() {
        // Saturation and lightness both start at 0, 0.5 and 1, so the presets only set the bounds
        // they change.
        setFullLightnessRange(saturationTargets);
        setFullLightnessRange(lightnessTargets);
        setDefaultWeights();
    }

    private static void setFullLightnessRange(float[] targets) {
        targets[0] = 0f;
        targets[1] = 0.5f;
        targets[2] = 1f;
    }

    private static void setNormalLightness(Target2 target) {
        target.lightnessTargets[0] = 0.3f;
        target.lightnessTargets[1] = 0.5f;
        target.lightnessTargets[2] = 0.7f;
    }

    /**
     * The maximum keeps its default of 1, so light presets accept lightness 0.55-1 and aim at
     * 0.74.
     */
    private static void setLightLightness(Target2 target) {
        target.lightnessTargets[0] = 0.55f;
        target.lightnessTargets[1] = 0.74f;
    }

    /**
     * The minimum keeps its default of 0, so dark presets accept lightness 0-0.45.
     */
    private static void setDarkLightness(Target2 target) {
        target.lightnessTargets[1] = 0.26f;
        target.lightnessTargets[2] = 0.45f;
    }

    /**
     * The maximum stays at 1, so vibrant presets accept saturation 0.35-1.
     */
    private static void setVibrantSaturation(Target2 target) {
        target.saturationTargets[0] = 0.35f;
        target.saturationTargets[1] = 1f;
    }

    /**
     * The minimum stays at 0, so muted presets accept saturation 0-0.4 and aim at 0.3.
     */
    private static void setMutedSaturation(Target2 target) {
        target.saturationTargets[1] = 0.3f;
        target.saturationTargets[2] = 0.4f;
    }

    private void setDefaultWeights() {
        // These sum to 1. Lightness counts a little more than twice as much as saturation or
        // population.
        weights[0] = 0.24f;
        weights[1] = 0.52f;
        weights[2] = 0.24f;
    }

    /**
     * The minimum saturation value for this target.
     */
    public @FloatRange(from = 0, to = 1)
    float getMinimumSaturation() {
        return saturationTargets[0];
    }

    /**
     * The target saturation value for this target.
     */
    public @FloatRange(from = 0, to = 1)
    float getTargetSaturation() {
        return saturationTargets[1];
    }

    /**
     * The maximum saturation value for this target.
     */
    public @FloatRange(from = 0, to = 1) float getMaximumSaturation() {
        return saturationTargets[2];
    }

    /**
     * The minimum lightness value for this target.
     */
    public @FloatRange(from = 0, to = 1) float getMinimumLightness() {
        return lightnessTargets[0];
    }

    /**
     * The target lightness value for this target.
     */
    public @FloatRange(from = 0, to = 1) float getTargetLightness() {
        return lightnessTargets[1];
    }

    /**
     * The maximum lightness value for this target.
     */
    public @FloatRange(from = 0, to = 1) float getMaximumLightness() {
        return lightnessTargets[2];
    }

    /**
     * Returns the weight of importance that this target places on a color's saturation within
     * the image.
     *
     * <p>The larger the weight, relative to the other weights, the more important that a color
     * being close to the target value has on selection.</p>
     *
     * @see #getTargetSaturation()
     */
    public float getSaturationWeight() {
        return weights[0];
    }

    /**
     * Returns the weight of importance that this target places on a color's lightness within
     * the image.
     *
     * <p>The larger the weight, relative to the other weights, the more important that a color
     * being close to the target value has on selection.</p>
     *
     * @see #getTargetLightness()
     */
    public float getLightnessWeight() {
        return weights[1];
    }

    /**
     * Returns the weight of importance that this target places on a color's population within
     * the image.
     *
     * <p>The larger the weight, relative to the other weights, the more important that a color's
     * population being close to the most populous has on selection.</p>
     */
    public float getPopulationWeight() {
        return weights[2];
    }

    /**
     * Returns whether any color selected for this target is exclusive for this target only.
     *
     * <p>If false, then the color can be selected for other targets.</p>
     */
    public boolean isExclusive() {
        return exclusive;
    }

    /**
     * Scales the positive weights so they sum to 1; zero and negative weights are left untouched.
     * Example: 1, 1, 2 become 0.25, 0.25, 0.5. With no positive weight, nothing changes.
     */
    void normalizeWeights() {
        float sum = 0f;
        for (int i = 0, z = weights.length; i < z; i++) {
            float weight = weights[i];
            if (weight > 0) {
                sum += weight;
            }
        }
        if (sum != 0f) {
            for (int i = 0, z = weights.length; i < z; i++) {
                if (weights[i] > 0) {
                    weights[i] /= sum;
                }
            }
        }
    }
}
