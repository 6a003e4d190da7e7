/*
 * Wraps one colour int in an immutable Value, which the loader implementation reads through
 * getValue.
 */
package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

/**
 * Lays a colour (with its alpha) over the image.
 */
public class ColorFilterTransformation implements ImageLoader.BitmapTransform<ColorFilterTransformation.Value> {
    private final Value value;

    public ColorFilterTransformation(int color) {
        value = new Value(color);
    }

    @Override
    public Value getValue() {
        return value;
    }

    public static class Value {
        /**
         * Kept exactly as given, alpha byte included.
         */
        private final int color;

        public Value(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }
}
