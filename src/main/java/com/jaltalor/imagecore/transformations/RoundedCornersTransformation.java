/*
 * Stores a corner radius, a margin and a CornerType in one immutable Value, which the loader
 * implementation reads through getValue; the class itself draws nothing.
 */
package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

/**
 * Rounds the corners (all, or those the CornerType names) with a radius and margin in pixels.
 */
public class RoundedCornersTransformation implements ImageLoader.BitmapTransform<RoundedCornersTransformation.Value> {

    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    private final Value value;

    public RoundedCornersTransformation(int radius, int margin) {
        // The two-argument form rounds all four corners.
        this(radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        value = new Value(radius, margin, cornerType);
    }

    @Override
    public Value getValue() {
        return value;
    }

    /**
     * Immutable; values are kept exactly as passed, with no range check, so a null cornerType
     * stays null.
     */
    public static class Value {
        private final int radius;
        private final int margin;
        private final CornerType cornerType;

        public Value(int radius, int margin, CornerType cornerType) {
            this.radius = radius;
            this.margin = margin;
            this.cornerType = cornerType;
        }

        public int getRadius() {
            return radius;
        }

        public int getMargin() {
            return margin;
        }

        public CornerType getCornerType() {
            return cornerType;
        }
    }
}
