/*
 * Copies the source image into a new bitmap, scaled to the requested size, and draws a drawable
 * resource over it at its natural size from the top-left corner. The resource id is the only
 * parameter, and it drives equals, hashCode and the disk cache key. The drawable is loaded through
 * the context that the base class stores, so it can be fetched only once transform has run.
 */
package com.jaltalor.wrapper.glide4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class LabelMergeTransformation extends BitmapTransformation {

    private static final String ID = "com.jaltalor.wrapper.glide4.LabelMergeTransformation.1";
    private static final int VERSION = 1;

    private int mLabelResId;

    public LabelMergeTransformation(int mLabelResId) {
        this.mLabelResId = mLabelResId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LabelMergeTransformation))
            return false;
        LabelMergeTransformation other = (LabelMergeTransformation) o;
        return other.mLabelResId == this.mLabelResId;
    }

    public Drawable getDrawable(int resId) {
        // Needs the context that the base transform sets, so it must be called after transform has
        // started.
        Drawable drawable = context.getResources().getDrawable(resId);
        // The bounds fix where draw paints the drawable: the top-left corner, at its natural size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + mLabelResId;
    }

    @Override
    public String toString() {
        return "LabelMergeTransformation{" +
                "mLabelResId=" + mLabelResId +
                '}';
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Id 0 means there is no label; returning the input lets the base class keep the original
        // resource.
        if (mLabelResId == 0) {
            return toTransform;
        }
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // getConfig can return null for some bitmaps, and ARGB_8888 is used in that case.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;

        Bitmap bitmap = null;
        Canvas canvas;
        if (outWidth == 0 || outHeight == 0) {
            bitmap = pool.get(w, h, config);
            // Creates a new bitmap if the pool hands back none.
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(w, h, config);
            }
            canvas = new Canvas(bitmap);
            canvas.drawBitmap(toTransform, 0, 0, null);
        } else {
            // 参考缩放
            bitmap = pool.get(outWidth, outHeight, config);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(outWidth, outHeight, config);
            }
            canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            // The axes scale separately, so a 200x100 source drawn into 100x100 gives factors 0.5
            // and 1.0 and does not keep the aspect ratio.
            float scaleWidth = outWidth * 1.0f / w;
            float scaleHeight = outHeight * 1.0f / h;
            matrix.setScale(scaleWidth, scaleHeight);
            canvas.drawBitmap(toTransform, matrix, null);
        }

        Drawable drawable = getDrawable(mLabelResId);
        // Drawn after the image, so the label sits on top.
        drawable.draw(canvas);

        return bitmap;
    }

    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mLabelResId).getBytes(CHARSET));
    }
}
