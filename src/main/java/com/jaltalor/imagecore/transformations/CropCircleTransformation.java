/*
 * Marker transform: its presence alone asks for the circular crop, so getValue always returns
 * null.
 */
package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

/**
 * Crops the image to a circle; it has no settings.
 */
public class CropCircleTransformation implements ImageLoader.BitmapTransform<Void> {
    @Override
    public Void getValue() {
        return null;
    }
}
