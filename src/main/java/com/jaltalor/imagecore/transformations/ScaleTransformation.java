/*
 * Carries the target width and height in an immutable Value; the loader implementation reads them
 * through getValue and does the scaling.
 */
package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

/**
 * Scales the image to the given size in pixels.
 */
public class ScaleTransformation implements ImageLoader.BitmapTransform<ScaleTransformation.Value> {
    private final Value value;

    public ScaleTransformation(int width, int height) {
        value = new Value(width, height);
    }

    @Override
    public Value getValue() {
        return value;
    }

    public static class Value {
        private final int width;
        private final int height;

        /**
         * Sizes are stored as given, without checks for zero or negative values.
         */
        public Value(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
