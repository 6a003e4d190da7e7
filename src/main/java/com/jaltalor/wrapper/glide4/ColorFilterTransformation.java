/*
 * Tints a bitmap by drawing it through a PorterDuff SRC_ATOP colour filter onto a pooled bitmap of
 * the same size. equals, hashCode and updateDiskCacheKey all depend only on the colour, so Glide
 * reuses cached results for the same colour and keeps different colours apart.
 */
package com.jaltalor.wrapper.glide4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/**
 * Draws the image with the colour laid over it (SRC_ATOP keeps the image's own transparency).
 */
public class ColorFilterTransformation extends BitmapTransformation {
    /**
     * Part of the cache key; a change to the drawing needs a new ID so that old cached results are
     * not reused.
     */
    private static final String ID = "com.jaltalor.wrapper.glide4.ColorFilterTransformation.1";

    private final int color;

    public ColorFilterTransformation(int color) {
        this.color = color;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source size, and outWidth and outHeight are not used.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColorFilterTransformation && ((ColorFilterTransformation) o).color == color;
    }

    @Override
    public int hashCode() {
        // Equal colours give equal hashes, as equals requires.
        return ID.hashCode() + color * 10;
    }

    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + color).getBytes(CHARSET));
    }
}
