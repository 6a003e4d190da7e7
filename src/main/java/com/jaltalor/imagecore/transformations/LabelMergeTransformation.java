/*
 * Carries one drawable resource id in an immutable Value for the loader implementation to read
 * through getValue.
 */
package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

/**
 * Draws a label drawable (a resource id, 0 for none) onto the image.
 */
public class LabelMergeTransformation implements ImageLoader.BitmapTransform<LabelMergeTransformation.Value> {
    private final Value value;

    public LabelMergeTransformation(int labelResId) {
        value = new Value(labelResId);
    }

    @Override
    public Value getValue() {
        return value;
    }

    public static class Value {
        /**
         * Kept as given; 0 is not filtered out here.
         */
        private final int labelResId;

        public Value(int labelResId) {
            this.labelResId = labelResId;
        }

        public int getLabelResId() {
            return labelResId;
        }
    }
}
