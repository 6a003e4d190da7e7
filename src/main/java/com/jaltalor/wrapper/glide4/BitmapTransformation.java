/*
 * Gives subclasses a simpler bitmap hook in place of Glide's Resource-based transform. The public
 * transform checks the requested size, stores the context for subclasses and turns the
 * original-size value into the source bitmap's own dimensions. It then calls the abstract hook
 * with Glide's shared bitmap pool. Subclasses can rely on the stored context only while that call
 * is running.
 */
package com.jaltalor.wrapper.glide4;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

/**
 * 自定义图片变换抽象基类
 */
public abstract class BitmapTransformation implements Transformation<Bitmap> {

    /**
     * Set at the start of every public transform call, before the subclass hook runs; it is null
     * until the first call.
     */
    protected Context context;

    @NonNull
    public final Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        this.context = context;
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth + " or height: " + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        } else {
            BitmapPool pool = Glide.get(context).getBitmapPool();
            Bitmap toTransform = resource.get();
            // Integer.MIN_VALUE is Glide's original-size value, so a 640x480 source requested at
            // that width gets targetWidth 640.
            int targetWidth = outWidth == Integer.MIN_VALUE ? toTransform.getWidth() : outWidth;
            int targetHeight = outHeight == Integer.MIN_VALUE ? toTransform.getHeight() : outHeight;
            Bitmap transformed = transform(pool, toTransform, targetWidth, targetHeight);
            // If the hook returns its input, the incoming resource is reused; a different bitmap
            // is wrapped so the pool can take it back when it is released.
            return !toTransform.equals(transformed) ? BitmapResource.obtain(transformed, pool) : resource;
        }
    }

    protected abstract Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight);
}
