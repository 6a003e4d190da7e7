/*
 * Blurs an image by first drawing it into a small pooled bitmap of a fixed sampling size, then
 * blurring that copy. RenderScript does the blur where the API level allows it, and a software
 * blur is used otherwise. equals, hashCode and the disk cache key all depend on radius and both
 * sampling sizes, so Glide caches each setting apart.
 */
package com.jaltalor.wrapper.glide4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.jaltalor.wrapper.glide4.internal.FastBlur;
import com.jaltalor.wrapper.glide4.internal.RSBlur;

import java.security.MessageDigest;

/**
 * <p>高斯模糊</p>
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "jp.wasabeef.glide.transformations.BlurTransformation.1";
    private static final int VERSION = 1;

    /**
     * Defaults used by the no-argument and radius-only constructors: radius 25 and sampling
     * 100x100.
     */
    private static int MAX_RADIUS = 25;
    private static int DEFAULT_DOWN_SAMPLING_WIDTH = 100;
    private static int DEFAULT_DOWN_SAMPLING_HEIGHT = 100;

    private int radius;
    private int samplingWidth;
    private int samplingHeight;

    public BlurTransformation() {
        this(MAX_RADIUS, DEFAULT_DOWN_SAMPLING_WIDTH, DEFAULT_DOWN_SAMPLING_HEIGHT);
    }

    public BlurTransformation(int radius) {
        this(radius, DEFAULT_DOWN_SAMPLING_WIDTH, DEFAULT_DOWN_SAMPLING_HEIGHT);
    }

    public BlurTransformation(int radius, int samplingWidth, int samplingHeight) {
        this.radius = radius;
        this.samplingWidth = samplingWidth;
        this.samplingHeight = samplingHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            return other.radius == radius && other.samplingWidth == samplingWidth && other.samplingHeight == samplingHeight;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For example, radius 25 with sampling 100x100 adds 25000 + 1000 + 1000 to the ID hash.
        return ID.hashCode() + radius * 1000 + samplingWidth * 10 + samplingHeight * 10;
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", samplingWidth=" + samplingWidth + ", samplingHeight=" + samplingHeight + ")";
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The blur starts from a bitmap of the sampling size, whatever outWidth, outHeight or the
        // source aspect ratio are.
        int scaledWidth = samplingWidth;
        int scaledHeight = samplingHeight;
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, config);
        Canvas canvas = new Canvas(bitmap);
        // Each axis is scaled on its own, so a 1000x500 source drawn into 100x100 uses factors 0.1
        // and 0.2 and is stretched to fill the small bitmap.
        float scaleFactorX = scaledWidth / (float) width;
        float scaleFactorY = scaledHeight / (float) height;
        canvas.scale(scaleFactorX, scaleFactorY);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale before the blur runs.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        // The RenderScript blur is tried only from API 18 on; if it throws RSRuntimeException, the
        // software blur runs on the same small bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                bitmap = RSBlur.blur(context, bitmap, radius);
            } catch (RSRuntimeException e) {
                bitmap = FastBlur.blur(bitmap, radius, true);
            }
        } else {
            bitmap = FastBlur.blur(bitmap, radius, true);
        }
        return bitmap;
    }

    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Values are joined as text, so radius 25 with 100x100 appends "25100100" to the ID; the
        // bytes use the charset from Glide's Key.
        messageDigest.update((ID + radius + samplingWidth + samplingHeight).getBytes(CHARSET));
    }
}
