/*
 * Holds blur settings for the image loader: the transform gives out one Value, built in its
 * constructor, whose radius and sampling width and height cannot change once set.
 */
package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

public class BlurTransformation implements ImageLoader.BitmapTransform<BlurTransformation.Value> {
    private Value value;

    public BlurTransformation(int radius,int samplingWidth,int samplingHeight) {
        value = new Value(radius,samplingWidth,samplingHeight);
    }

    @Override
    public Value getValue() {
        return value;
    }

    public static class Value {
        private final int radius;
        private final int samplingWidth;
        private final int samplingHeight;

        /**
         * Keeps the numbers as given with no range check, so zero or negative values pass through
         * unchanged.
         */
        public Value(int radius, int samplingWidth, int samplingHeight) {
            this.radius = radius;
            this.samplingWidth = samplingWidth;
            this.samplingHeight = samplingHeight;
        }

        public int getRadius() {
            return radius;
        }

        public int getSamplingHeight() {
            return samplingHeight;
        }

        public int getSamplingWidth() {
            return samplingWidth;
        }
    }
}
