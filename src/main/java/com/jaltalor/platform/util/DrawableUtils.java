/*
 * Loads a drawable resource through the application context that DensityUtils reads, so callers
 * need no context of their own.
 */
package com.jaltalor.platform.util;

import android.graphics.drawable.Drawable;

/**
 * A drawable of the platform's resources (DensityUtils.getDrawable).
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    public static Drawable getDrawable(int resId) {
        return DensityUtils.getDrawable(resId);
    }
}
