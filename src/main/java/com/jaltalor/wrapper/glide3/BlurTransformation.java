/*
 * Blurs a bitmap for Glide by first drawing the source scaled onto a small sampling bitmap,
 * 100x100 unless given, and then blurring only that small copy. The blur uses RenderScript on API
 * 18 and up, falls back to FastBlur when RenderScript throws, and uses FastBlur on older releases.
 * The result is wrapped in a BitmapResource tied to the bitmap pool. Every constructor passes its
 * values to the five-argument one, which fills in a radius of 25 and Glide's shared pool when
 * those are not given.
 */
package com.jaltalor.wrapper.glide3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.jaltalor.wrapper.glide3.internal.FastBlur;
import com.jaltalor.wrapper.glide3.internal.RSBlur;

/**
 * glide加载高斯模糊
 */
public class BlurTransformation implements Transformation<Bitmap> {

    private Context mContext;
    private BitmapPool mBitmapPool;
    /**
     * Used as the radius by the constructors that take no radius.
     */
    private static int MAX_RADIUS = 25;
    private static int DEFAULT_DOWN_SAMPLING_WIDTH = 100;
    private static int DEFAULT_DOWN_SAMPLING_HEIGHT = 100;
    private int mRadius;
    private int samplingWidth;
    private int samplingHeight;

    public BlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool(), MAX_RADIUS, DEFAULT_DOWN_SAMPLING_WIDTH, DEFAULT_DOWN_SAMPLING_HEIGHT);
    }

    public BlurTransformation(Context context, BitmapPool bitmapPool, int radius) {
        this(context, bitmapPool, radius, DEFAULT_DOWN_SAMPLING_WIDTH, DEFAULT_DOWN_SAMPLING_HEIGHT);
    }

    public BlurTransformation(Context context, BitmapPool bitmapPool) {
        this(context, bitmapPool, MAX_RADIUS, DEFAULT_DOWN_SAMPLING_WIDTH, DEFAULT_DOWN_SAMPLING_HEIGHT);
    }

    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, DEFAULT_DOWN_SAMPLING_WIDTH, DEFAULT_DOWN_SAMPLING_HEIGHT);
    }

    public BlurTransformation(Context context, int radius, int samplingWidth, int samplingHeight) {
        this(context, Glide.get(context).getBitmapPool(), radius, samplingWidth, samplingHeight);
    }

    /**
     * Keeps the application context rather than the caller's, so a transformation that outlives a
     * screen does not hold on to its Activity.
     */
    public BlurTransformation(Context context, BitmapPool bitmapPool, int radius, int samplingWidth, int samplingHeight) {
        mContext = context.getApplicationContext();
        mBitmapPool = bitmapPool;
        mRadius = radius;
        this.samplingWidth = samplingWidth;
        this.samplingHeight = samplingHeight;
    }

    @Override
    public String getId() {
        // The id carries all three settings, so Glide caches a separate result for each radius and
        // sampling size, and instances with equal settings share entries.
        return "BlurTransformation(mRadius=" + mRadius + ", samplingWidth=" + samplingWidth + ", samplingHeight=" + samplingHeight + ")";
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // The two scales map the whole source onto the sampling size independently, so the aspect
        // ratio is not kept: a 400x200 source with 100x100 sampling gives scaleX 0.25 and scaleY
        // 0.5. The blurred bitmap is always samplingWidth x samplingHeight, whatever outWidth and
        // outHeight are.
        float scaleX = samplingWidth / (float) width;
        float scaleY = samplingHeight / (float) height;
        // A pooled bitmap of the exact size and config is reused when there is one; the pool can
        // return null, and then a new bitmap is created.
        Bitmap scaledBitmap = mBitmapPool.get(samplingWidth, samplingHeight, Bitmap.Config.ARGB_8888);
        if (scaledBitmap == null) {
            scaledBitmap = Bitmap.createBitmap(samplingWidth, samplingHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.scale(scaleX, scaleY);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale, so detail is averaged rather than dropped pixel
        // by pixel before the blur.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0f, 0f, paint);

        Bitmap blurry;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                blurry = RSBlur.blur(mContext, scaledBitmap, mRadius);
            } catch (RSRuntimeException e) {
                //Can't render this {Build.VERSION.INCREMENTAL}, use fastBlur instead.
                blurry = FastBlur.blur(scaledBitmap, mRadius, true);
            }
        } else
                blurry = FastBlur.blur(scaledBitmap, mRadius, true);
        // Wrapping with the pool lets Glide put the blurred bitmap back in the pool when the
        // resource is released.
        return BitmapResource.obtain(blurry, mBitmapPool);
    }

}
