/*
 * Resizes a bitmap to a fixed width and height with Glide's centerCrop, ignoring the size the
 * request asks for. The width and height alone decide equality, the hash and the disk cache key.
 */
package com.jaltalor.wrapper.glide4;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Scales and center-crops the image to the given size in pixels.
 */
public class ScaleTransformation extends BitmapTransformation {
    private static final String ID = "com.jaltalor.wrapper.glide4.ScaleTransformation.1";

    private final int width;
    private final int height;

    public ScaleTransformation(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (width <= 0 || height <= 0) {
            // A zero or negative side turns the transformation off and returns the input as it is.
            return toTransform;
        }
        // Scales to cover the target, then crops the middle: 400x300 to 100x100 scales by 1/3 to
        // about 133x100 and trims about 17 px from each side.
        return TransformationUtils.centerCrop(pool, toTransform, width, height);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScaleTransformation && ((ScaleTransformation) o).width == width && ((ScaleTransformation) o).height == height;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + width * 1000 + height;
    }

    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + width + "x" + height).getBytes(CHARSET));
    }
}
