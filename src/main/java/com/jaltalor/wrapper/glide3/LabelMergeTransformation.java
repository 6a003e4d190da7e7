/*
 * Draws a label drawable over a bitmap. The source is first copied into a pooled or new bitmap, at
 * its own size when Glide passes no positive target size, or stretched to outWidth x outHeight
 * otherwise. The drawable is then drawn at its intrinsic size from the top-left corner, so the
 * label does not scale with the image. A resource id of 0 returns the input resource unchanged.
 */
package com.jaltalor.wrapper.glide3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class LabelMergeTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;
    /** 用于源图片加载tag标签模块，为0时不操作 */
    private int mLabelResId;
    private Context context;

    public LabelMergeTransformation(Context context, int resId) {
        this(context, Glide.get(context).getBitmapPool(), resId);
    }

    public LabelMergeTransformation(Context context, BitmapPool pool, int resId) {
        this.context = context;
        this.mBitmapPool = pool;
        this.mLabelResId = resId;
    }

    /**
     * Bounds start at the origin at the drawable's intrinsic size, which places the label in the
     * top-left corner.
     */
    public Drawable getDrawable(int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    @Override
    public String getId() {
        // The id includes the resource id, so each label gets its own cache entry.
        return "LabelMergeTransformation(color=" + mLabelResId + ')';
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        // The same resource object is returned, with no copy made.
        if (mLabelResId == 0) return resource;
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap.Config config;
        // A bitmap can report a null config, and ARGB_8888 is used in that case.
        if (source.getConfig() != null) {
            config = source.getConfig();
        } else {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap bitmap;
        Canvas canvas;
        if (outWidth <= 0 || outHeight <= 0) {
            bitmap = mBitmapPool.get(width, height, config);
            if (bitmap == null) bitmap = Bitmap.createBitmap(width, height, config);
            canvas = new Canvas(bitmap);
            canvas.drawBitmap(source, 0f, 0f, null);
        } else {
            bitmap = mBitmapPool.get(outWidth, outHeight, config);
            if (bitmap == null) bitmap = Bitmap.createBitmap(outWidth, outHeight, config);
            canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            // Each axis is scaled on its own, so the aspect ratio can change: a 200x100 source
            // with a 400x400 target is scaled by 2 across and 4 down.
            matrix.setScale(outWidth / (float) width, outHeight / (float) height);
            canvas.drawBitmap(source, matrix, null);
        }
        // The label is drawn after the copied image, so it appears on top.
        getDrawable(mLabelResId).draw(canvas);

        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

}
