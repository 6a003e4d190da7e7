/*
 * Crops images to a circle by handing the work to Glide's circleCrop at the requested size. It has
 * no parameters, so every instance is equal and shares one fixed hash and one disk cache key.
 */
package com.jaltalor.wrapper.glide4;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * <p>圆形裁剪</p>
 */
public class CropCircleTransformation extends BitmapTransformation {

    private static final String ID = "jp.wasabeef.glide.transformations.CropCircleTransformation.1";
    private static final int VERSION = 1;

    @Override
    public boolean equals(Object o) {
        return o instanceof CropCircleTransformation;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The base class has already resolved outWidth and outHeight, so they are never the
        // original-size value here.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }

    @Override
    public String toString() {
        return "CropCircleTransformation()";
    }
}
